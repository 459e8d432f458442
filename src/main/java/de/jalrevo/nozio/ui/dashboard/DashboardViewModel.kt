package de.jalrevo.nozio.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.jalrevo.nozio.data.local.DailyActivity
import de.jalrevo.nozio.data.local.DailyActivityDao
import de.jalrevo.nozio.data.local.DiaryDao
import de.jalrevo.nozio.data.local.DiaryEntryWithFood
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.SupplementIntakeDao
import de.jalrevo.nozio.data.local.SupplementIntakeEntity
import de.jalrevo.nozio.data.repository.GoalTargetHistoryRepository
import de.jalrevo.nozio.data.repository.GoalTargets
import de.jalrevo.nozio.data.repository.SupplementPlanItem
import de.jalrevo.nozio.data.repository.SupplementRepository
import de.jalrevo.nozio.data.repository.toGoalTargets
import de.jalrevo.nozio.ui.settings.UserPreferencesStore
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Minutes before its time at which a supplement not yet taken counts as soon overdue. */
private const val SOON_OVERDUE_MINUTES = 30

data class SupplementTimelineItem(
    val item: SupplementPlanItem,
    val isTaken: Boolean,
    val overdueState: SupplementTimelineOverdueState,
)

data class DashboardUiState(
    val date: LocalDate = LocalDate.now(),
    val entries: List<DiaryEntryWithFood> = emptyList(),
    val goals: GoalTargets? = null,
    val steps: Long = 0L,
    val weight: ResolvedMetric = ResolvedMetric(null, null, false),
    val bodyFat: ResolvedMetric = ResolvedMetric(null, null, false),
    val streak: CurrentStreakStatus = CurrentStreakStatus(0, false),
    val streakDays: List<StreakOverviewDay> = emptyList(),
    val supplements: List<SupplementTimelineItem> = emptyList(),
) {
    val calories: Double get() = entries.sumOf { it.calories }
    val protein: Double get() = entries.sumOf { it.protein }
    val fat: Double get() = entries.sumOf { it.fat }
    val carbs: Double get() = entries.sumOf { it.carbs }
    val entriesByMeal: Map<MealType, List<DiaryEntryWithFood>> get() = entries.groupBy { it.mealType }.toSortedMap()
}

/**
 * Today's tracked dates decide the streak: counted back from today when today is tracked, else
 * from yesterday, in which case the streak is frozen (kept, but not yet extended today).
 */
internal fun computeCurrentStreak(trackedDates: Collection<LocalDate>, today: LocalDate): CurrentStreakStatus {
    val tracked = trackedDates.toSet()
    val start = if (today in tracked) today else today.minusDays(1)
    var streak = 0
    while (start.minusDays(streak.toLong()) in tracked) streak++
    return CurrentStreakStatus(streak = streak, isFrozen = streak > 0 && start != today)
}

/** The last [days] days up to today, oldest first. */
internal fun buildStreakOverview(trackedDates: Collection<LocalDate>, today: LocalDate, days: Int = 7): List<StreakOverviewDay> {
    val tracked = trackedDates.toSet()
    return (days - 1 downTo 0).map { offset ->
        val date = today.minusDays(offset.toLong())
        StreakOverviewDay(date = date, isTracked = date in tracked)
    }
}

/** Past its time a supplement not taken is overdue; within [SOON_OVERDUE_MINUTES] before, soon overdue. */
internal fun resolveOverdueState(scheduledMinutesOfDay: Int, nowMinutesOfDay: Int, isTaken: Boolean): SupplementTimelineOverdueState =
    when {
        isTaken || nowMinutesOfDay < scheduledMinutesOfDay - SOON_OVERDUE_MINUTES -> SupplementTimelineOverdueState.ON_TIME
        nowMinutesOfDay < scheduledMinutesOfDay -> SupplementTimelineOverdueState.SOON_OVERDUE
        else -> SupplementTimelineOverdueState.OVERDUE
    }

/** A value of [date] itself, or the latest earlier one with isFallback set. */
internal fun resolveMetric(date: LocalDate, entryDate: LocalDate?, value: Double?): ResolvedMetric =
    ResolvedMetric(value = value, date = entryDate, isFallback = entryDate != null && entryDate != date)

@OptIn(ExperimentalCoroutinesApi::class)
class DashboardViewModel(
    private val diaryDao: DiaryDao,
    private val dailyActivityDao: DailyActivityDao,
    private val goalTargetHistoryRepository: GoalTargetHistoryRepository,
    private val userPreferencesStore: UserPreferencesStore,
    private val supplementRepository: SupplementRepository,
    private val supplementIntakeDao: SupplementIntakeDao,
    private val clock: Clock = Clock.systemDefaultZone(),
) : ViewModel() {

    // Re-read each minute, so the date rolls over at midnight and overdue states follow the clock.
    private val now = flow {
        while (true) {
            emit(LocalDateTime.now(clock))
            delay(60_000L)
        }
    }.shareIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), replay = 1)

    private val today = now.map { it.toLocalDate() }.distinctUntilChanged()

    private val nutrition = today.flatMapLatest { date ->
        combine(
            diaryDao.getEntriesWithFoodForDate(date),
            goalTargetHistoryRepository.observeGoalsForDate(date),
            userPreferencesStore.userPreferences,
        ) { entries, goals, preferences ->
            DashboardUiState(date = date, entries = entries, goals = goals ?: preferences.toGoalTargets())
        }
    }

    private val body = today.flatMapLatest { date ->
        combine(
            dailyActivityDao.getByDate(date),
            dailyActivityDao.getLatestWeightEntryUpTo(date),
            dailyActivityDao.getLatestBodyFatEntryUpTo(date),
        ) { activity, weight, bodyFat ->
            Triple(
                activity?.steps ?: 0L,
                resolveMetric(date, weight?.date, weight?.weightKg),
                resolveMetric(date, bodyFat?.date, bodyFat?.bodyFatPercent),
            )
        }
    }

    private val supplements = today.flatMapLatest { date ->
        combine(
            supplementRepository.observePlan(),
            supplementIntakeDao.observeTakenSupplementIds(date),
            now,
        ) { plan, takenIds, time ->
            val minutes = time.hour * 60 + time.minute
            plan.map { item ->
                val taken = item.id in takenIds
                SupplementTimelineItem(item, taken, resolveOverdueState(item.scheduledMinutesOfDay, minutes, taken))
            }
        }
    }

    val uiState: StateFlow<DashboardUiState> = combine(
        nutrition,
        body,
        combine(diaryDao.observeTrackedDates(), today, ::Pair),
        supplements,
    ) { state, (steps, weight, bodyFat), (trackedDates, date), supplementItems ->
        state.copy(
            steps = steps,
            weight = weight,
            bodyFat = bodyFat,
            streak = computeCurrentStreak(trackedDates, date),
            streakDays = buildStreakOverview(trackedDates, date),
            supplements = supplementItems,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), DashboardUiState())

    /** The add sheet's result for a logged entry: its amount and meal. */
    fun updateEntry(entry: DiaryEntryWithFood, amountInGrams: Double, mealType: MealType) {
        viewModelScope.launch {
            diaryDao.updateAmountInGrams(entry.entryId, amountInGrams)
            if (mealType != entry.mealType) diaryDao.updateDateAndMealType(entry.entryId, entry.date, mealType)
        }
    }

    fun moveEntry(entryId: Long, date: LocalDate, mealType: MealType) {
        viewModelScope.launch { diaryDao.updateDateAndMealType(entryId, date, mealType) }
    }

    fun deleteEntry(entryId: Long) {
        viewModelScope.launch { diaryDao.deleteById(entryId) }
    }

    /** Stores today's steps; weight and body fat already saved for today stay as they are. */
    fun saveSteps(steps: Long) {
        viewModelScope.launch {
            val date = LocalDate.now(clock)
            val current = dailyActivityDao.getByDateNow(date)
            dailyActivityDao.upsert(current?.copy(steps = steps) ?: DailyActivity(date = date, steps = steps))
        }
    }

    fun setSupplementTaken(supplementId: Long, taken: Boolean) {
        viewModelScope.launch {
            val date = LocalDate.now(clock)
            if (taken) {
                supplementIntakeDao.upsert(SupplementIntakeEntity(date, supplementId, clock.millis()))
            } else {
                supplementIntakeDao.deleteForDate(date, supplementId)
            }
        }
    }
}
