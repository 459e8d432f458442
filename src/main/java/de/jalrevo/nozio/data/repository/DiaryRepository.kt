/*
 * Thin layer over DiaryDao that builds DiaryEntry rows for logging and passes through the queries
 * for recent and frequent foods.
 */
package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.DiaryDao
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.MealType
import java.time.LocalDate

/**
 * The food diary: logged amounts of foods per date and meal.
 */
class DiaryRepository(
    private val diaryDao: DiaryDao,
) {
    /** Returns the new entry's id. */
    suspend fun addEntry(date: LocalDate, mealType: MealType, foodItemId: Long, amountGrams: Double): Long =
        diaryDao.insert(
            DiaryEntry(date = date, mealType = mealType, foodItemId = foodItemId, amountInGrams = amountGrams)
        )

    /**
     * DiaryDao decides what counts as recent and how the list is ordered. limit caps how many
     * foods come back.
     */
    suspend fun getRecentlyAddedFoods(limit: Int): List<FoodItem> = diaryDao.getRecentlyAddedFoods(limit)

    /**
     * DiaryDao decides how often-logged foods are counted and ranked. limit caps how many foods
     * come back.
     */
    suspend fun getFrequentlyAddedFoods(limit: Int): List<FoodItem> = diaryDao.getFrequentlyAddedFoods(limit)
}
