package de.jalrevo.nozio.ui.profile

/**
 * All fields are null when the goal has no plan (see computePlannedGoalSummary).
 */
data class PlannedGoalSummary(
    val plannedWeeklyChangeKg: Double?,
    val plannedDailyKcalAdjustment: Int?,
    val remainingDaysToTarget: Long?,
)
