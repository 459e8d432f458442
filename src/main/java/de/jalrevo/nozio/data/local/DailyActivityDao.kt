/*
 * Room DAO for rows of daily steps, weight and body fat, one per date. Flow queries emit again
 * whenever the table changes, while suspend ones read once. Date comparisons run on the ISO text
 * written by Converters.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

@Dao
interface DailyActivityDao {
    /**
     * REPLACE removes a clashing row and inserts the new one whole, so fields left null in the new
     * row are not kept from the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(activity: DailyActivity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(activities: List<DailyActivity>)

    @Query("SELECT * FROM daily_activity WHERE date = :date LIMIT 1")
    fun getByDate(date: LocalDate): Flow<DailyActivity?>

    /**
     * BETWEEN includes both ends: a range from the 1st to the 7th of a month returns at most seven
     * days.
     */
    @Query("SELECT * FROM daily_activity WHERE date BETWEEN :startDate AND :endDate ORDER BY date ASC")
    fun getInRange(startDate: LocalDate, endDate: LocalDate): Flow<List<DailyActivity>>

    @Query("SELECT * FROM daily_activity WHERE date = :date LIMIT 1")
    suspend fun getByDateNow(date: LocalDate): DailyActivity?

    @Query("SELECT * FROM daily_activity WHERE weightKg IS NOT NULL ORDER BY date ASC")
    fun getWeightHistory(): Flow<List<DailyActivity>>

    @Query("SELECT * FROM daily_activity WHERE bodyFatPercent IS NOT NULL ORDER BY date ASC")
    fun getBodyFatHistory(): Flow<List<DailyActivity>>

    @Query("SELECT * FROM daily_activity WHERE weightKg IS NOT NULL ORDER BY date DESC LIMIT 1")
    fun getLatestWeightEntry(): Flow<DailyActivity?>

    /**
     * Includes the given date: with weights on the 1st and the 5th, a query for the 3rd yields the
     * 1st, and one for the 5th yields the 5th.
     */
    @Query("SELECT * FROM daily_activity WHERE weightKg IS NOT NULL AND date <= :date ORDER BY date DESC LIMIT 1")
    fun getLatestWeightEntryUpTo(date: LocalDate): Flow<DailyActivity?>

    @Query("SELECT * FROM daily_activity WHERE bodyFatPercent IS NOT NULL ORDER BY date DESC LIMIT 1")
    fun getLatestBodyFatEntry(): Flow<DailyActivity?>

    @Query("SELECT * FROM daily_activity WHERE bodyFatPercent IS NOT NULL AND date <= :date ORDER BY date DESC LIMIT 1")
    fun getLatestBodyFatEntryUpTo(date: LocalDate): Flow<DailyActivity?>

    /**
     * Reads the full table, which the backup export uses.
     */
    @Query("SELECT * FROM daily_activity ORDER BY date ASC")
    suspend fun getAll(): List<DailyActivity>

    @Query("DELETE FROM daily_activity")
    suspend fun deleteAll()
}
