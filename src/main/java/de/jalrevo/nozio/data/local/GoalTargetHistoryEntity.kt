/*
 * Room table of nutrition goal targets, each row keyed by the date from which its calorie,
 * protein, fat and carbs goals apply.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.LocalDate

@Entity(
    tableName = "goal_target_history",
    indices = [Index("effectiveFromDate")],
)
/**
 * The date is the primary key, so at most one row exists per effective date.
 */
data class GoalTargetHistoryEntity(
    @PrimaryKey
    val effectiveFromDate: LocalDate,
    val calorieGoal: Double,
    val proteinGoal: Double,
    val fatGoal: Double,
    val carbsGoal: Double,
)
