package de.jalrevo.nozio.data.local

import java.time.LocalDate

/**
 * Data class, so entries are equal only when the date and all four goals match.
 */
data class GoalTargetHistoryEntity(
    val effectiveFromDate: LocalDate,
    val calorieGoal: Double,
    val proteinGoal: Double,
    val fatGoal: Double,
    val carbsGoal: Double,
)
