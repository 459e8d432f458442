/*
 * Backs the profile screen by keeping the goal form as raw text fields and deriving the planned
 * weekly rate, daily energy delta and days left from them. It also merges stored preferences,
 * weight and body-fat history, the chosen weight range and one week of daily activity into a
 * single ui state. Stored preferences refill the form only while it has no unsaved edits; every
 * edit sets hasChanges and recomputes the plan. save parses the form, writes the preferences and
 * then records the goals in the goal history under today's date.
 */
package de.jalrevo.nozio.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.jalrevo.nozio.data.local.DailyActivity
import de.jalrevo.nozio.data.local.DailyActivityDao
import de.jalrevo.nozio.data.repository.BodyFatEntry
import de.jalrevo.nozio.data.repository.GoalTargetHistoryRepository
import de.jalrevo.nozio.data.repository.GoalType
import de.jalrevo.nozio.data.repository.MacroDistributionPct
import de.jalrevo.nozio.data.repository.NutritionPreset
import de.jalrevo.nozio.data.repository.UserPreferences
import de.jalrevo.nozio.data.repository.WeightEntry
import de.jalrevo.nozio.data.repository.macroDistributionForPreset
import de.jalrevo.nozio.data.repository.toGoalTargets
import de.jalrevo.nozio.ui.common.formatGermanDecimal
import de.jalrevo.nozio.ui.search.parseDecimalInput
import de.jalrevo.nozio.ui.settings.UserPreferencesStore
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val DAYS_PER_WEEK: Long = 7

/**
 * Moves back to the locale's first weekday, or keeps the date if it already is that day. For
 * example, a Thursday maps to the Monday before it under a Monday-first locale and to the Sunday
 * before it under a Sunday-first locale.
 */
internal fun localeWeekStart(
    date: LocalDate,
    locale: Locale = Locale.getDefault(),
): LocalDate = date.with(TemporalAdjusters.previousOrSame(WeekFields.of(locale).firstDayOfWeek))

/**
 * Always returns exactly seven points starting at weekAnchor, so the chart has a bar for every
 * day.
 */
internal fun buildWeeklyStepSeries(
    weekAnchor: LocalDate,
    activities: List<DailyActivity>,
): List<WeeklyStepPoint> {
    // If two rows share a date, associate keeps the later one.
    val stepByDate = activities.associate { it.date to it.steps }
    return (0L until DAYS_PER_WEEK).map { offset ->
        val date = weekAnchor.plusDays(offset)
        // A day with no activity row shows 0 steps rather than being left out.
        WeeklyStepPoint(date = date, steps = stepByDate[date] ?: 0L)
    }
}

/**
 * Builds one point per date that appears in either list. The weight pass runs first, then the
 * body-fat pass. Each pass keeps whatever the other metric already stored for that date, so a date
 * with only one metric has null for the other.
 */
internal fun mergeBodyMetricHistory(
    weightHistory: List<WeightEntry>,
    bodyFatHistory: List<BodyFatEntry>,
): List<BodyMetricHistoryPoint> {
    if (weightHistory.isEmpty() && bodyFatHistory.isEmpty()) return emptyList()

    val pointsByDate = linkedMapOf<LocalDate, BodyMetricHistoryPoint>()
    weightHistory.forEach { entry ->
        val current = pointsByDate[entry.date]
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
    // The result is sorted by date whatever order the inputs came in; a later duplicate date in
    // one list overwrites the earlier one.
    return pointsByDate.values.sortedBy { it.date }
}

/**
 * Compares only the list's first and last entries, so intermediate points do not affect the
 * result. For example, first 80 kg and last 78 kg 14 days later give 2 weeks and a rate of -1
 * kg/week. With a goal of 75 and a latest weight of 78, 3 kg remain, giving 3 weeks.
 */
internal fun computeWeightTrend(
    weightHistory: List<WeightHistoryPoint>,
    goalWeightKg: Double,
    latestWeightKg: Double?,
): WeightTrendSummary {
    // Fewer than two points give no delta and no estimate.
    if (weightHistory.size < 2) return WeightTrendSummary(deltaKg = null, estimatedWeeksToGoal = null)
    val first = weightHistory.first()
    val last = weightHistory.last()
    val deltaKg = last.weightKg - first.weightKg
    // The day span is clamped to at least 1, so two entries on the same date count as one seventh
    // of a week rather than dividing by zero.
    val weeks = (last.date.toEpochDay() - first.date.toEpochDay()).coerceAtLeast(1) / DAYS_PER_WEEK.toDouble()
    if (weeks <= 0.0) return WeightTrendSummary(deltaKg = deltaKg, estimatedWeeksToGoal = null)
    val weeklyRate = deltaKg / weeks
    // A separately supplied latest weight takes precedence over the history's last point for the
    // remaining distance.
    val currentWeightKg = latestWeightKg ?: last.weightKg
    val remainingKg = goalWeightKg - currentWeightKg
    val estimatedWeeksToGoal = when {
        // A rate below 0.05 kg per week in either direction is treated as no trend.
        abs(weeklyRate) < 0.05 -> null
        // An estimate is produced only when the trend moves toward the goal, and it is at least
        // one week. A trend away from the goal, or a goal already reached exactly, falls to null.
        remainingKg > 0.0 && weeklyRate > 0.0 -> abs(remainingKg / weeklyRate).roundToInt().coerceAtLeast(1)
        remainingKg < 0.0 && weeklyRate < 0.0 -> abs(remainingKg / weeklyRate).roundToInt().coerceAtLeast(1)
        else -> null
    }
    return WeightTrendSummary(
        deltaKg = deltaKg,
        estimatedWeeksToGoal = estimatedWeeksToGoal,
    )
}

/**
 * Only LOSE and GAIN goals get a plan. The sign of the result follows the weights, not the goal
 * type.
 */
internal fun computePlannedGoalSummary(
    goalType: GoalType,
    startWeightKg: Double,
    targetWeightKg: Double,
    startDate: LocalDate,
    targetDate: LocalDate,
    today: LocalDate = LocalDate.now(),
): PlannedGoalSummary {
    if (goalType != GoalType.LOSE && goalType != GoalType.GAIN) {
        return PlannedGoalSummary(
            plannedWeeklyChangeKg = null,
            plannedDailyKcalAdjustment = null,
            remainingDaysToTarget = null,
        )
    }

    val totalDays = targetDate.toEpochDay() - startDate.toEpochDay()
    // A target date on or before the start date gives an empty plan.
    if (totalDays <= 0) {
        return PlannedGoalSummary(
            plannedWeeklyChangeKg = null,
            plannedDailyKcalAdjustment = null,
            remainingDaysToTarget = null,
        )
    }

    // For example, start 80 kg, target 76 kg and 56 days give 8 weeks, -0.5 kg/week and -4 × 7700
    // / 56 = -550 kcal per day.
    val plannedChangeKg = targetWeightKg - startWeightKg
    val plannedWeeks = totalDays.toDouble() / DAYS_PER_WEEK.toDouble()
    val plannedWeeklyChangeKg = if (plannedWeeks > 0.0) plannedChangeKg / plannedWeeks else null
    // 7700 kcal per kilogram of body weight
    val plannedDailyKcalAdjustment =
        (plannedChangeKg * 7700.0 / totalDays.toDouble()).roundToInt()
    // Counts from today rather than from the start date, and stays at 0 once the target date has
    // passed.
    val remainingDaysToTarget = (targetDate.toEpochDay() - today.toEpochDay()).coerceAtLeast(0L)

    return PlannedGoalSummary(
        plannedWeeklyChangeKg = plannedWeeklyChangeKg,
        plannedDailyKcalAdjustment = plannedDailyKcalAdjustment,
        remainingDaysToTarget = remainingDaysToTarget,
    )
}

/**
 * Expects ISO text; blank or malformed text yields the fallback instead of throwing.
 */
private fun parseLocalDateOrFallback(
    value: String,
    fallback: LocalDate,
): LocalDate = runCatching { LocalDate.parse(value) }.getOrDefault(fallback)

/**
 * The macro shares as typed; text that is no number counts as -1 and so makes the split invalid.
 */
internal fun ProfileUiState.macroDistribution(): MacroDistributionPct = MacroDistributionPct(
    proteinPct = proteinPct.parseDecimalInput() ?: -1.0,
    fatPct = fatPct.parseDecimalInput() ?: -1.0,
    carbsPct = carbsPct.parseDecimalInput() ?: -1.0,
)

/**
 * Copies the stored goals into the form as text, with unset dates as empty strings. It leaves
 * saved and hasChanges untouched.
 */
private fun ProfileUiState.withGoals(preferences: UserPreferences): ProfileUiState = copy(
    calorieGoal = formatGermanDecimal(preferences.calorieGoal),
    goalType = preferences.goalType,
    goalStartDate = preferences.goalStartDate?.toString().orEmpty(),
    goalTargetDate = preferences.goalTargetDate?.toString().orEmpty(),
    nutritionPreset = preferences.nutritionPreset,
    proteinPct = formatGermanDecimal(preferences.proteinPct),
    fatPct = formatGermanDecimal(preferences.fatPct),
    carbsPct = formatGermanDecimal(preferences.carbsPct),
    goalStartWeightKg = formatGermanDecimal(preferences.goalStartWeightKg),
    goalTargetWeightKg = formatGermanDecimal(preferences.goalTargetWeightKg),
)

/**
 * Unparsable weights count as 0 and blank or malformed dates count as today. Two blank dates
 * therefore make start equal to target, which produces the empty plan.
 */
private fun ProfileUiState.withPlannedSummary(today: LocalDate = LocalDate.now()): ProfileUiState {
    val summary = computePlannedGoalSummary(
        goalType = goalType,
        startWeightKg = goalStartWeightKg.parseDecimalInput() ?: 0.0,
        targetWeightKg = goalTargetWeightKg.parseDecimalInput() ?: 0.0,
        startDate = parseLocalDateOrFallback(goalStartDate, today),
        targetDate = parseLocalDateOrFallback(goalTargetDate, today),
        today = today,
    )
    return copy(
        plannedWeeklyRateKg = summary.plannedWeeklyChangeKg,
        plannedDailyEnergyDeltaKcal = summary.plannedDailyKcalAdjustment,
        daysUntilGoal = summary.remainingDaysToTarget,
    )
}

@OptIn(ExperimentalCoroutinesApi::class)
class ProfileViewModel(
    private val userPreferencesStore: UserPreferencesStore,
    private val dailyActivityDao: DailyActivityDao,
    private val goalTargetHistoryRepository: GoalTargetHistoryRepository,
) : ViewModel() {
    /**
     * Written both by the preference collector and by the combined-data collector. Both go through
     * update, so neither overwrites the other's concurrent change.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    private val _weightRange = MutableStateFlow(WeightRange.DAYS_60)
    val weightRange: StateFlow<WeightRange> = _weightRange.asStateFlow()

    /**
     * Start of the week shown in the steps chart; onNextWeek never moves it past the current week.
     */
    private val weekAnchor = MutableStateFlow(localeWeekStart(LocalDate.now()))

    init {
        viewModelScope.launch {
            // Stored goals fill the form unless the user is editing it.
            userPreferencesStore.userPreferences.collect { preferences ->
                _uiState.update { if (it.hasChanges) it else it.withGoals(preferences).withPlannedSummary() }
            }
        }
        // Re-emits whenever any of the four sources changes. Rows without a weight or body-fat
        // value are dropped before merging.
        val combined = combine(
            userPreferencesStore.userPreferences,
            dailyActivityDao.getWeightHistory().map { days ->
                days.mapNotNull { day -> day.weightKg?.let { WeightEntry(date = day.date, weightKg = it) } }
            },
            dailyActivityDao.getBodyFatHistory().map { days ->
                days.mapNotNull { day -> day.bodyFatPercent?.let { BodyFatEntry(date = day.date, bodyFatPercent = it) } }
            },
            _weightRange,
            ::CombinedProfileData,
        )
        // Switching the anchor cancels the previous week's query. Each row list is paired with its
        // own anchor, so the state never shows one week's rows under another week's dates.
        val week = weekAnchor.flatMapLatest { anchor ->
            dailyActivityDao.getInRange(anchor, anchor.plusDays(DAYS_PER_WEEK - 1)).map { anchor to it }
        }
        viewModelScope.launch {
            // Waits until both streams have emitted once, then hands the latest of each, plus
            // today's date, to resolveProfileState on every change.
            combine(combined, week) { data, anchoredWeek -> data to anchoredWeek }.collect { (data, anchoredWeek) ->
                _uiState.update { resolveProfileState(it, data, anchoredWeek.first, anchoredWeek.second, LocalDate.now()) }
            }
        }
    }

    /**
     * The plan is recomputed after the change so it reflects the new text. The hasChanges flag set
     * here is what keeps the preference collector from overwriting the edit.
     */
    private fun edit(change: (ProfileUiState) -> ProfileUiState) {
        _uiState.update { change(it).copy(saved = false, hasChanges = true).withPlannedSummary() }
    }

    fun onCalorieGoalChange(value: String) = edit { it.copy(calorieGoal = value) }

    fun onGoalTypeChange(value: GoalType) = edit { it.copy(goalType = value) }

    fun onGoalStartDateChange(value: LocalDate) = edit { it.copy(goalStartDate = value.toString()) }

    fun onGoalTargetDateChange(value: LocalDate) = edit { it.copy(goalTargetDate = value.toString()) }

    fun onGoalStartWeightKgChange(value: String) = edit { it.copy(goalStartWeightKg = value) }

    fun onGoalTargetWeightKgChange(value: String) = edit { it.copy(goalTargetWeightKg = value) }

    /**
     * A fixed preset overwrites all three percentages with its own split, while CUSTOM keeps
     * whatever is typed. Editing a percentage later does not switch the preset.
     */
    fun onNutritionPresetChange(value: NutritionPreset) = edit { state ->
        if (value == NutritionPreset.CUSTOM) {
            state.copy(nutritionPreset = value)
        } else {
            val distribution = macroDistributionForPreset(value)
            state.copy(
                nutritionPreset = value,
                proteinPct = formatGermanDecimal(distribution.proteinPct),
                fatPct = formatGermanDecimal(distribution.fatPct),
                carbsPct = formatGermanDecimal(distribution.carbsPct),
            )
        }
    }

    fun onProteinPctChange(value: String) = edit { it.copy(proteinPct = value) }

    fun onFatPctChange(value: String) = edit { it.copy(fatPct = value) }

    fun onCarbsPctChange(value: String) = edit { it.copy(carbsPct = value) }

    /**
     * Has no lower bound, so the user can page back indefinitely.
     */
    fun onPreviousWeek() = weekAnchor.update { it.minusWeeks(1) }

    /**
     * The current week's start is recomputed on each call, so the cap stays right across a week
     * boundary.
     */
    fun onNextWeek() = weekAnchor.update { minOf(it.plusWeeks(1), localeWeekStart(LocalDate.now())) }

    fun onWeightRangeChange(range: WeightRange) {
        // Feeds the combined flow, which then re-resolves the state.
        _weightRange.value = range
    }

    /**
     * Stores today's weight and body fat in today's activity; a null value and the steps stay as
     * they are.
     */
    fun saveBodyMetrics(weightKg: Double?, bodyFatPercent: Double?) {
        viewModelScope.launch {
            val today = LocalDate.now()
            // Without a row for today, a new one with 0 steps is created.
            val activity = dailyActivityDao.getByDateNow(today) ?: DailyActivity(date = today, steps = 0L)
            dailyActivityDao.upsert(
                activity.copy(
                    weightKg = weightKg ?: activity.weightKg,
                    bodyFatPercent = bodyFatPercent ?: activity.bodyFatPercent,
                ),
            )
        }
    }

    /**
     * Stores the goals and makes them the goals from today on; earlier days keep theirs. A macro
     * split that is not valid is not saved.
     */
    fun save() {
        // Reads the form before launching, so the values saved are those present at the call.
        val state = _uiState.value
        val distribution = state.macroDistribution()
        // An invalid split returns silently, leaving saved false and the edits in place.
        if (!distribution.isValid) return
        viewModelScope.launch {
            val today = LocalDate.now()
            // Fields whose text does not parse keep the stored value. A blank date clears it, and
            // a malformed date becomes today.
            val stored = userPreferencesStore.userPreferences.first()
            val preferences = stored.copy(
                calorieGoal = state.calorieGoal.parseDecimalInput() ?: stored.calorieGoal,
                goalType = state.goalType,
                goalStartDate = state.goalStartDate.ifBlank { null }?.let { parseLocalDateOrFallback(it, today) },
                goalTargetDate = state.goalTargetDate.ifBlank { null }?.let { parseLocalDateOrFallback(it, today) },
                nutritionPreset = state.nutritionPreset,
                proteinPct = distribution.proteinPct,
                fatPct = distribution.fatPct,
                carbsPct = distribution.carbsPct,
                goalStartWeightKg = state.goalStartWeightKg.parseDecimalInput() ?: stored.goalStartWeightKg,
                goalTargetWeightKg = state.goalTargetWeightKg.parseDecimalInput() ?: stored.goalTargetWeightKg,
            )
            // Receives the goals as they were before this save, ahead of today's entry for the new
            // goals.
            goalTargetHistoryRepository.ensureBaselineEntryIfEmpty(stored.toGoalTargets())
            userPreferencesStore.updatePreferences(preferences)
            goalTargetHistoryRepository.upsertGoalsForDate(today, preferences.toGoalTargets())
            // Clearing hasChanges lets later preference emissions refill the form again.
            _uiState.update { it.copy(saved = true, hasChanges = false) }
        }
    }
}
