/*
 * Holds the profile screen's immutable state: goal and macro inputs kept as editable strings, a
 * numeric step goal, nullable planning and weight-trend figures, one week of step data with its
 * summaries, body-metric history, and save and change flags.
 */
package de.jalrevo.nozio.ui.profile

import de.jalrevo.nozio.data.repository.GoalType
import de.jalrevo.nozio.data.repository.NutritionPreset
import java.time.LocalDate

/**
 * The default macro split adds up to 100 percent (30 + 30 + 40). selectedWeekAnchor is taken from
 * LocalDate.now() only when an instance is built without it, so copy() keeps the current anchor.
 */
data class ProfileUiState(
    val calorieGoal: String = "2000",
    val goalType: GoalType = GoalType.MAINTAIN,
    val goalStartDate: String = "",
    val goalTargetDate: String = "",
    val nutritionPreset: NutritionPreset = NutritionPreset.BALANCED,
    val proteinPct: String = "30",
    val fatPct: String = "30",
    val carbsPct: String = "40",
    val goalStartWeightKg: String = "80",
    val goalTargetWeightKg: String = "78",
    val dailyStepGoal: Long = 10_000L,
    val plannedWeeklyRateKg: Double? = null,
    val plannedDailyEnergyDeltaKcal: Int? = null,
    val daysUntilGoal: Long? = null,
    val selectedWeekAnchor: LocalDate = localeWeekStart(LocalDate.now()),
    val weeklySteps: List<WeeklyStepPoint> = emptyList(),
    val weeklyAverageSteps: Long = 0L,
    val weeklyTotalSteps: Long = 0L,
    val weeklyGoalHitDays: Int = 0,
    val latestWeightKg: Double? = null,
    val latestBodyFatPercent: Double? = null,
    val weightTrendDeltaKg: Double? = null,
    val weightTrendWeeksEstimate: Int? = null,
    val saved: Boolean = false,
    val hasChanges: Boolean = false,
    val bodyMetricHistory: List<BodyMetricHistoryPoint> = emptyList(),
)
