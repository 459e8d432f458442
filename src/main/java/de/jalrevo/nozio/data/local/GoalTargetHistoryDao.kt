/*
 * Room access to the goal_target_history table, where each row holds calorie, protein, fat and
 * carbs goals that apply from its effectiveFromDate onward. Reads return the newest row dated at
 * or before a given day, so one goal set stays in force until a later-dated row exists. Both
 * inserts replace a row on conflict.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import java.time.LocalDate

@Dao
interface GoalTargetHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: GoalTargetHistoryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<GoalTargetHistoryEntity>)

    @Query(
        "SELECT * FROM goal_target_history WHERE effectiveFromDate <= :date " +
            "ORDER BY effectiveFromDate DESC LIMIT 1",
    )
    /**
     * Emits null when every row is dated after date or the table is empty, and emits again
     * whenever the table changes.
     */
    fun observeGoalsForDate(date: LocalDate): Flow<GoalTargetHistoryEntity?>

    @Query("SELECT * FROM goal_target_history ORDER BY effectiveFromDate DESC LIMIT 1")
    fun observeLatestGoals(): Flow<GoalTargetHistoryEntity?>

    @Query("SELECT * FROM goal_target_history ORDER BY effectiveFromDate ASC")
    suspend fun getAll(): List<GoalTargetHistoryEntity>

    @Query("SELECT COUNT(*) FROM goal_target_history")
    suspend fun count(): Int

    @Query("DELETE FROM goal_target_history")
    suspend fun deleteAll()
}
