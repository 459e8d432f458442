/*
 * Writes food, diary entries and goal history through Room, then closes the database. It drops a
 * table with raw SQLite and reopens before reading everything back, so the reads cover the
 * reopening path as well as the DAO queries. open() always uses the same file name, which is how
 * the second open and the raw SQLite handle reach the data written by the first.
 */
package de.jalrevo.nozio.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.NozioDatabase
import de.jalrevo.nozio.data.repository.GoalTargetHistoryRepository
import de.jalrevo.nozio.data.repository.GoalTargets
import de.jalrevo.nozio.data.repository.UserPreferences
import de.jalrevo.nozio.data.repository.toGoalTargets
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NozioDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun open() = Room.databaseBuilder(context, NozioDatabase::class.java, "nozio.db").build()

    @Test
    fun diaryAndGoalHistoryComeBackThroughTheDaos() = runBlocking {
        val day = LocalDate.of(2026, 3, 14)
        val earlier = LocalDate.of(2025, 12, 31)
        // var, because the same name is rebound to the reopened instance.
        var db = open()
        val oats = FoodItem(
            name = "Haferflocken", caloriesPer100g = 370.0, proteinPer100g = 13.0, fatPer100g = 7.0,
            carbsPer100g = 59.0, servingQuantity = 40.0, source = FoodSource.CUSTOM,
        )
        val foodId = db.foodDao().insert(oats)
        val diary = db.diaryDao()
        // Two entries fall on the tested day and one on an earlier day, which the per-date query
        // must leave out.
        diary.insert(DiaryEntry(date = day, mealType = MealType.BREAKFAST, foodItemId = foodId, amountInGrams = 50.0))
        diary.insert(DiaryEntry(date = day, mealType = MealType.SNACK, foodItemId = foodId, amountInGrams = 250.0))
        diary.insert(DiaryEntry(date = earlier, mealType = MealType.DINNER, foodItemId = foodId, amountInGrams = 10.0))
        val goals = GoalTargetHistoryRepository(db.goalTargetHistoryDao())
        // The baseline comes from preferences with a 2000 kcal goal; the reads below expect 2000
        // kcal and 150 g protein from it.
        goals.ensureBaselineEntryIfEmpty(UserPreferences(calorieGoal = 2000.0).toGoalTargets())
        // This newer target takes effect three days before the tested day, so it applies there.
        // Four days before, the baseline still holds.
        goals.upsertGoalsForDate(day.minusDays(3), GoalTargets(1800.0, 140.0, 60.0, 170.0))
        db.close()

        // Without Room's identity row, reopening makes NozioDatabase_Impl validate the stored schema.
        SQLiteDatabase.openDatabase(context.getDatabasePath("nozio.db").path, null, 0).use {
            it.execSQL("DROP TABLE room_master_table")
        }
        db = open()
        try {
            val entries = db.diaryDao().getEntriesWithFoodForDate(day).first()
            // Only the tested day's two entries come back, with breakfast first.
            assertEquals(listOf(MealType.BREAKFAST, MealType.SNACK), entries.map { it.mealType })
            assertEquals(oats.copy(id = foodId), entries[0].toFoodItem())
            // The joined values scale the per-100 g figures by the amount: 370 × 250 / 100 = 925
            // kcal, and 59 × 2.5 = 147.5 g carbs.
            assertEquals(925.0, entries[1].calories, 1e-9)
            assertEquals(147.5, entries[1].carbs, 1e-9)
            // Tracked dates come back newest first, once each.
            assertEquals(listOf(day, earlier), db.diaryDao().observeTrackedDates().first())

            val history = GoalTargetHistoryRepository(db.goalTargetHistoryDao())
            assertEquals(GoalTargets(1800.0, 140.0, 60.0, 170.0), history.observeGoalsForDate(day).first())
            val baseline = history.observeGoalsForDate(day.minusDays(4)).first()!!
            assertEquals(2000.0, baseline.calorieGoal, 0.0)
            assertEquals(150.0, baseline.proteinGoal, 1e-9)
            // A date before every stored goal entry yields null, not the baseline.
            assertNull(history.observeGoalsForDate(LocalDate.of(1969, 12, 31)).first())
        } finally {
            db.close()
        }
    }
}
