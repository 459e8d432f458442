/*
 * Turns a combined profile snapshot and one week's activity into an updated ProfileUiState.
 * resolveProfileState first builds the week's step series and gathers its total, average and
 * goal-hit count in a private holder. It then cuts the weight and body-fat histories to the chosen
 * range, asks computeWeightTrend for a trend, and copies everything onto the given state.
 */
package de.jalrevo.nozio.ui.profile

import de.jalrevo.nozio.data.local.DailyActivity
import java.time.LocalDate

/**
 * Holds the weekly step results together before they are copied into the state.
 */
private data class ResolvedProfileData(
    val combined: CombinedProfileData,
    val selectedWeekAnchor: LocalDate,
    val weeklySteps: List<WeeklyStepPoint>,
    val weeklyAverageSteps: Long,
    val weeklyTotalSteps: Long,
    val weeklyGoalHitDays: Int,
)

/**
 * Puts the stored goals, the selected week's steps and the body metrics of the chosen range into
 * the state; the edited goal fields stay as they are.
 */
internal fun resolveProfileState(
    state: ProfileUiState,
    combined: CombinedProfileData,
    weekAnchor: LocalDate,
    weekActivities: List<DailyActivity>,
    today: LocalDate,
): ProfileUiState {
    val weeklySteps = buildWeeklyStepSeries(weekAnchor, weekActivities)
    val total = weeklySteps.sumOf { it.steps }
    // The average counts the days of the week up to today.
    val countedDays = weeklySteps.count { !it.date.isAfter(today) }.coerceAtLeast(1)
    /**
     * Integer division truncates: a 9000-step total with today on the third day gives 9000 / 3 =
     * 3000. A week that lies wholly after today counts 0 days, which coerceAtLeast turns into 1.
     */
    val resolved = ResolvedProfileData(
        combined = combined,
        selectedWeekAnchor = weekAnchor,
        weeklySteps = weeklySteps,
        weeklyAverageSteps = total / countedDays,
        weeklyTotalSteps = total,
        weeklyGoalHitDays = weeklySteps.count { it.steps >= combined.preferences.dailyStepGoal },
    )
    /**
     * A null range length falls back to LocalDate.MIN, so the whole history is kept. With DAYS_14,
     * entries from exactly 14 days before today onward pass the filter.
     */
    val since = combined.weightRange.days?.let { today.minusDays(it) } ?: LocalDate.MIN
    val weights = combined.weightHistory.filter { !it.date.isBefore(since) }
    /**
     * Taken from the unfiltered history, so the latest weight still shows when it falls outside
     * the range; it is null on an empty history.
     */
    val latestWeightKg = combined.weightHistory.lastOrNull()?.weightKg
    val trend = computeWeightTrend(
        weightHistory = weights.map { WeightHistoryPoint(date = it.date, weightKg = it.weightKg) },
        goalWeightKg = combined.preferences.goalTargetWeightKg,
        latestWeightKg = latestWeightKg,
    )
    return state.copy(
        dailyStepGoal = combined.preferences.dailyStepGoal,
        selectedWeekAnchor = resolved.selectedWeekAnchor,
        weeklySteps = resolved.weeklySteps,
        weeklyAverageSteps = resolved.weeklyAverageSteps,
        weeklyTotalSteps = resolved.weeklyTotalSteps,
        weeklyGoalHitDays = resolved.weeklyGoalHitDays,
        latestWeightKg = latestWeightKg,
        latestBodyFatPercent = combined.bodyFatHistory.lastOrNull()?.bodyFatPercent,
        weightTrendDeltaKg = trend.deltaKg,
        weightTrendWeeksEstimate = trend.estimatedWeeksToGoal,
        bodyMetricHistory = mergeBodyMetricHistory(weights, combined.bodyFatHistory.filter { !it.date.isBefore(since) }),
    )
}
