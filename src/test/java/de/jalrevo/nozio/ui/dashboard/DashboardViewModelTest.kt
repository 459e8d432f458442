/*
 * Drives the real dashboard view model against an in-memory Room database, a fixed preferences
 * flow and a clock fixed at 07:45 UTC. Each test writes rows through the DAOs or repositories,
 * builds the view model and then waits on `uiState` for a state that satisfies a predicate. Every
 * change the view model makes (update, move, delete, save, taken flag) goes back to the database.
 * The state is expected to follow from the database flows, so each step waits again rather than
 * reading the state once.
 */
package de.jalrevo.nozio.ui.dashboard

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.data.local.DailyActivity
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.NozioDatabase
import de.jalrevo.nozio.data.local.SupplementAmountUnit
import de.jalrevo.nozio.data.local.SupplementDayPart
import de.jalrevo.nozio.data.repository.GoalTargetHistoryRepository
import de.jalrevo.nozio.data.repository.SupplementPlanItem
import de.jalrevo.nozio.data.repository.SupplementRepository
import de.jalrevo.nozio.data.repository.UserPreferences
import de.jalrevo.nozio.ui.settings.UserPreferencesStore
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * JUnit creates a fresh instance per test, so each test gets its own empty database and its own
 * Main dispatcher.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DashboardViewModelTest {
    private val today = LocalDate.of(2026, 3, 14)
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), NozioDatabase::class.java).build()

    init {
        // The view model's work runs on `Dispatchers.Main`. An unconfined test dispatcher runs it
        // eagerly on the calling thread, so no looper has to be pumped.
        Dispatchers.setMain(UnconfinedTestDispatcher())
    }

    @After
    fun tearDown() {
        db.close()
        // Main is reset after the database is closed, so the next test's `init` starts from the
        // real dispatcher again.
        Dispatchers.resetMain()
    }

    /**
     * The goal comes only from the stub preferences (1800 kcal). The clock puts "now" at 07:45 on
     * `today`, which fixes the streak day and the supplement timing.
     */
    private fun viewModel() = DashboardViewModel(
        db.diaryDao(), db.dailyActivityDao(), GoalTargetHistoryRepository(db.goalTargetHistoryDao()),
        object : UserPreferencesStore {
            override val userPreferences = flowOf(UserPreferences(calorieGoal = 1800.0))
            override suspend fun updatePreferences(preferences: UserPreferences) = Unit
        },
        SupplementRepository(db.supplementDao()), db.supplementIntakeDao(),
        Clock.fixed(today.atTime(7, 45).toInstant(ZoneOffset.UTC), ZoneOffset.UTC),
    )

    /**
     * Intermediate states are skipped until one matches. A state that never comes fails after 5 s
     * instead of hanging the test.
     */
    private suspend fun DashboardViewModel.awaitState(check: (DashboardUiState) -> Boolean) =
        withTimeout(5_000) { uiState.first(check) }

    @Test
    fun changingMovingAndDeletingEntriesUpdatesTheTotals() = runBlocking<Unit> {
        val food = db.foodDao().insert(
            FoodItem(name = "Quark", caloriesPer100g = 100.0, proteinPer100g = 12.0, fatPer100g = 1.0, carbsPer100g = 4.0, source = FoodSource.CUSTOM),
        )
        val diary = db.diaryDao()
        val lunch = diary.insert(DiaryEntry(date = today, mealType = MealType.LUNCH, foodItemId = food, amountInGrams = 100.0))
        val breakfast = diary.insert(DiaryEntry(date = today, mealType = MealType.BREAKFAST, foodItemId = food, amountInGrams = 200.0))
        val vm = viewModel()
        // Quark has 100 kcal and 12 g protein per 100 g, so 100 g + 200 g give 300 kcal and 36 g
        // protein. With only today tracked, the streak is 1 and not frozen.
        val state = vm.awaitState { it.calories == 300.0 && it.streak == CurrentStreakStatus(1, false) }
        assertEquals(36.0, state.protein, 1e-9)
        assertEquals(1800.0, state.goals?.calorieGoal)
        assertEquals(listOf(MealType.BREAKFAST, MealType.LUNCH), state.entriesByMeal.keys.toList()) // meal order, not log order

        // Breakfast goes from 200 g to 300 g: 300 + 100 = 400 kcal.
        vm.updateEntry(state.entriesByMeal.getValue(MealType.BREAKFAST).single(), 300.0, MealType.BREAKFAST)
        vm.awaitState { it.calories == 400.0 }
        // Lunch moves to yesterday's dinner. Today keeps 300 kcal, and the streak now covers
        // yesterday and today (2).
        vm.moveEntry(lunch, today.minusDays(1), MealType.DINNER)
        vm.awaitState { it.calories == 300.0 && it.streak == CurrentStreakStatus(2, false) }
        // With breakfast deleted, today has no entries. The run is counted from yesterday and
        // flagged frozen.
        vm.deleteEntry(breakfast)
        vm.awaitState { it.calories == 0.0 && it.streak == CurrentStreakStatus(1, true) }
    }

    @Test
    fun savingStepsKeepsWeightAndBodyFatAndOlderValuesAreFallbacks() = runBlocking {
        db.dailyActivityDao().upsert(DailyActivity(today.minusDays(3), 500L, weightKg = 80.0, bodyFatPercent = 20.0))
        db.dailyActivityDao().upsert(DailyActivity(today, 0L, weightKg = 79.5))
        val vm = viewModel()
        vm.saveSteps(3000L)
        val state = vm.awaitState { it.steps == 3000L }
        assertEquals(ResolvedMetric(79.5, today, false), state.weight)
        assertEquals(ResolvedMetric(20.0, today.minusDays(3), true), state.bodyFat)
        // The stored row has the new steps and the old weight, and no body fat was copied into it.
        assertEquals(DailyActivity(today, 3000L, weightKg = 79.5), db.dailyActivityDao().getByDateNow(today))
    }

    @Test
    fun aSupplementMarkedTakenShowsAsTaken() = runBlocking<Unit> {
        val repository = SupplementRepository(db.supplementDao())
        // Scheduled at 08:00 while the clock says 07:45. Being 15 minutes early is inside the
        // 30-minute window that the rules test marks as soon overdue.
        repository.save(SupplementPlanItem(name = "Vitamin D", dayPart = SupplementDayPart.MORNING, scheduledMinutesOfDay = 8 * 60,
            amountValue = 1.0, amountUnit = SupplementAmountUnit.CAPSULE, notificationEnabled = false))
        val vm = viewModel()
        val id = vm.awaitState { it.supplements.isNotEmpty() }.supplements.single().let {
            assertEquals(SupplementTimelineOverdueState.SOON_OVERDUE, it.overdueState)
            it.item.id
        }
        // Taking it resets the state to on time. Untaking it must clear `isTaken` again.
        vm.setSupplementTaken(id, true)
        vm.awaitState { it.supplements.single().isTaken && it.supplements.single().overdueState == SupplementTimelineOverdueState.ON_TIME }
        vm.setSupplementTaken(id, false)
        vm.awaitState { !it.supplements.single().isTaken }
    }
}
