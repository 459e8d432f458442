/*
 * Room access to diary entries: single and bulk inserts, in-place edits of amount or date and
 * meal, deletes, and reads that join entries to their food items. The per-day and tracked-date
 * reads return Flows that re-emit when the queried tables change, while the other calls are
 * one-shot suspend functions.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

@Dao
interface DiaryDao {

    /**
     * Returns the row id of the new entry.
     */
    @Insert
    suspend fun insert(entry: DiaryEntry): Long

    /**
     * The inner join drops entries whose food item no longer exists. COALESCE reports a missing
     * carb value as 0.0, and rows come back in insertion order.
     */
    @Query(
        """
        SELECT e.id AS entryId, e.date, e.mealType, e.foodItemId, e.amountInGrams,
               f.name AS foodName, f.caloriesPer100g, f.proteinPer100g, f.fatPer100g,
               COALESCE(f.carbsPer100g, 0.0) AS carbsPer100g,
               f.imageUrl, f.servingSize, f.servingQuantity, f.packageSize, f.packageQuantity,
               f.isFavorite, f.source
        FROM diary_entries e
        INNER JOIN food_items f ON e.foodItemId = f.id
        WHERE e.date = :date
        ORDER BY e.id ASC
        """
    )
    fun getEntriesWithFoodForDate(date: LocalDate): Flow<List<DiaryEntryWithFood>>

    /**
     * DISTINCT collapses a day with several entries into one date, newest day first.
     */
    @Query("SELECT DISTINCT date FROM diary_entries ORDER BY date DESC")
    fun observeTrackedDates(): Flow<List<LocalDate>>

    @Query("SELECT * FROM diary_entries")
    suspend fun getAllRaw(): List<DiaryEntry>

    /**
     * With Room's default ABORT strategy, an id that already exists makes the insert fail.
     */
    @Insert
    suspend fun insertAll(entries: List<DiaryEntry>)

    @Query("DELETE FROM diary_entries")
    suspend fun deleteAll()

    /**
     * An id that matches no row leaves the table unchanged.
     */
    @Query("UPDATE diary_entries SET amountInGrams = :amountInGrams WHERE id = :entryId")
    suspend fun updateAmountInGrams(entryId: Long, amountInGrams: Double)

    @Query("UPDATE diary_entries SET date = :date, mealType = :mealType WHERE id = :entryId")
    suspend fun updateDateAndMealType(entryId: Long, date: LocalDate, mealType: MealType)

    @Query("DELETE FROM diary_entries WHERE id = :entryId")
    suspend fun deleteById(entryId: Long)

    /**
     * Each food is ranked by the latest date it was logged, and the highest entry id breaks ties
     * within that day. Foods never logged are excluded by the inner join.
     */
    @Query(
        """
        SELECT f.* FROM food_items f
        INNER JOIN diary_entries e ON f.id = e.foodItemId
        GROUP BY f.id
        ORDER BY MAX(e.date) DESC, MAX(e.id) DESC
        LIMIT :limit
        """
    )
    suspend fun getRecentlyAddedFoods(limit: Int): List<FoodItem>

    /**
     * Foods are ranked by how many entries reference them. Equal counts fall back to the most
     * recent logged date.
     */
    @Query(
        """
        SELECT f.* FROM food_items f
        INNER JOIN diary_entries e ON f.id = e.foodItemId
        GROUP BY f.id
        ORDER BY COUNT(e.id) DESC, MAX(e.date) DESC
        LIMIT :limit
        """
    )
    suspend fun getFrequentlyAddedFoods(limit: Int): List<FoodItem>
}
