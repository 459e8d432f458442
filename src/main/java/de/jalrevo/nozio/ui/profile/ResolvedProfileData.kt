package de.jalrevo.nozio.ui.profile

import java.time.LocalDate

/**
 * File-private, so only code in this file can build or read it.
 */
private data class ResolvedProfileData(
    val combined: CombinedProfileData,
    val selectedWeekAnchor: LocalDate,
    val weeklySteps: List<WeeklyStepPoint>,
    val weeklyAverageSteps: Long,
    val weeklyTotalSteps: Long,
    val weeklyGoalHitDays: Int,
)
