package de.jalrevo.nozio.ui.profile

import de.jalrevo.nozio.data.local.DailyActivity
import de.jalrevo.nozio.data.repository.BodyFatEntry
import de.jalrevo.nozio.data.repository.GoalType
import de.jalrevo.nozio.data.repository.WeightEntry
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

private const val DAYS_PER_WEEK: Long = 7

internal fun localeWeekStart(
    date: LocalDate,
    locale: Locale = Locale.getDefault(),
): LocalDate = date.with(TemporalAdjusters.previousOrSame(WeekFields.of(locale).firstDayOfWeek))

internal fun buildWeeklyStepSeries(
    weekAnchor: LocalDate,
    activities: List<DailyActivity>,
): List<WeeklyStepPoint> {
    // On duplicate dates the last activity wins. Missing days get 0 steps.
    val stepByDate = activities.associate { it.date to it.steps }
    return (0 until 7).map { offset ->
        val date = weekAnchor.plusDays(offset.toLong())
        WeeklyStepPoint(date = date, steps = stepByDate[date] ?: 0L)
    }
}

internal fun mergeBodyMetricHistory(
    weightHistory: List<WeightEntry>,
    bodyFatHistory: List<BodyFatEntry>,
): List<BodyMetricHistoryPoint> {
    if (weightHistory.isEmpty() && bodyFatHistory.isEmpty()) return emptyList()

    val pointsByDate = linkedMapOf<LocalDate, BodyMetricHistoryPoint>()
    weightHistory.forEach { entry ->
        val current = pointsByDate[entry.date]
        // A repeated date overwrites the earlier weight but keeps stored body fat.
        pointsByDate[entry.date] =
            BodyMetricHistoryPoint(
                date = entry.date,
                weightKg = entry.weightKg,
                bodyFatPercent = current?.bodyFatPercent,
            )
    }
    bodyFatHistory.forEach { entry ->
        val current = pointsByDate[entry.date]
        pointsByDate[entry.date] =
            BodyMetricHistoryPoint(
                date = entry.date,
                weightKg = current?.weightKg,
                bodyFatPercent = entry.bodyFatPercent,
            )
    }
    // Sorting here makes input order irrelevant.
    return pointsByDate.values.sortedBy { it.date }
}

internal fun computeWeightTrend(
    weightHistory: List<WeightHistoryPoint>,
    goalWeightKg: Double,
    latestWeightKg: Double?,
): WeightTrendSummary {
    // First and last are taken as the oldest and newest points.
    if (weightHistory.size < 2) return WeightTrendSummary(weeklyChangeKg = null, estimatedWeeksToGoal = null)
    val first = weightHistory.first()
    val last = weightHistory.last()
    // This is the whole change from first to last point, not divided by weeks.
    val weeklyChangeKg = last.weightKg - first.weightKg
    // Days are floored at 1, so same-day points count as one seventh of a week. 14 days gives 2.0
    // weeks.
    val weeks = (last.date.toEpochDay() - first.date.toEpochDay()).coerceAtLeast(1) / DAYS_PER_WEEK.toDouble()
    if (weeks <= 0.0) return WeightTrendSummary(weeklyChangeKg = weeklyChangeKg, estimatedWeeksToGoal = null)
    val weeklyRate = weeklyChangeKg / weeks
    val currentWeightKg = latestWeightKg ?: last.weightKg
    val remainingKg = goalWeightKg - currentWeightKg
    // Set only when the rate heads toward the goal. For example, 3 kg above goal and losing 0.5 kg
    // per week gives 6. Under 0.05 kg per week counts as stalled and gives null.
    val estimatedWeeksToGoal = when {
        abs(weeklyRate) < 0.05 -> null
        remainingKg > 0.0 && weeklyRate > 0.0 -> abs(remainingKg / weeklyRate).roundToInt().coerceAtLeast(1)
        remainingKg < 0.0 && weeklyRate < 0.0 -> abs(remainingKg / weeklyRate).roundToInt().coerceAtLeast(1)
        else -> null
    }
    return WeightTrendSummary(
        weeklyChangeKg = weeklyChangeKg,
        estimatedWeeksToGoal = estimatedWeeksToGoal,
    )
}

internal fun computePlannedGoalSummary(
    goalType: GoalType,
    startWeightKg: Double,
    targetWeightKg: Double,
    startDate: LocalDate,
    targetDate: LocalDate,
    today: LocalDate = LocalDate.now(),
): PlannedGoalSummary {
    // Only LOSE and GAIN have a plan. Other types, or a target not after the start, return all
    // nulls.
    if (goalType != GoalType.LOSE && goalType != GoalType.GAIN) {
        return PlannedGoalSummary(
            plannedWeeklyChangeKg = null,
            plannedDailyKcalAdjustment = null,
            remainingDaysToTarget = null,
        )
    }

    val totalDays = targetDate.toEpochDay() - startDate.toEpochDay()
    if (totalDays <= 0) {
        return PlannedGoalSummary(
            plannedWeeklyChangeKg = null,
            plannedDailyKcalAdjustment = null,
            remainingDaysToTarget = null,
        )
    }

    val plannedChangeKg = targetWeightKg - startWeightKg
    // Example: losing 5 kg over 70 days gives -0.5 kg per week and -550 kcal per day.
    val plannedWeeks = totalDays.toDouble() / DAYS_PER_WEEK.toDouble()
    val plannedWeeklyChangeKg = if (plannedWeeks > 0.0) plannedChangeKg / plannedWeeks else null
    // 7700 kcal per kilogram of body weight
    val plannedDailyKcalAdjustment =
        (plannedChangeKg * 7700.0 / totalDays.toDouble()).roundToInt()
    // After the target date this reads 0, not a negative count.
    val remainingDaysToTarget = (targetDate.toEpochDay() - today.toEpochDay()).coerceAtLeast(0L)

    return PlannedGoalSummary(
        plannedWeeklyChangeKg = plannedWeeklyChangeKg,
        plannedDailyKcalAdjustment = plannedDailyKcalAdjustment,
        remainingDaysToTarget = remainingDaysToTarget,
    )
}

/**
 * Unparsable text yields fallback instead of throwing.
 */
private fun parseLocalDateOrFallback(
    value: String,
    fallback: LocalDate,
): LocalDate = runCatching { LocalDate.parse(value) }.getOrDefault(fallback)
