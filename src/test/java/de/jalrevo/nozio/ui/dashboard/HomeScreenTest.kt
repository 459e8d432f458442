/*
 * Runs the whole app under Robolectric against the application's own database. Foods and diary
 * entries are seeded first, then `MainActivity` is started, and the test acts only through the
 * Compose semantics tree. After each action it waits until the expected text appears, because the
 * writes finish off the main thread. The activity is recreated partway through to show that saved
 * steps come back from storage.
 */
package de.jalrevo.nozio.ui.dashboard

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Tall enough that the whole home list is laid out, clear of the add button.
@Config(qualifiers = "h1200dp")
class HomeScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun homeShowsTodaysTotalsKeepsStepsAndOpensTheStreak() {
        // This is the app's own database, not an in-memory one, because the activity reads it
        // through the application.
        val db = ApplicationProvider.getApplicationContext<NozioApplication>().database
        // The real date is used because the running app uses the system clock.
        val today = LocalDate.now()
        runBlocking {
            fun food(name: String, kcal: Double, protein: Double) =
                FoodItem(name = name, caloriesPer100g = kcal, proteinPer100g = protein, fatPer100g = 1.0, carbsPer100g = 4.0, source = FoodSource.CUSTOM)
            val quark = db.foodDao().insert(food("Quark", 100.0, 12.0))
            val apple = db.foodDao().insert(food("Apfel", 50.0, 0.0))
            // 200 g quark (100 kcal, 12 g protein per 100 g) give 200 kcal and 24 g protein. The
            // apple lunch adds 150 g × 50/100 = 75 kcal, for 275 in total.
            db.diaryDao().insert(DiaryEntry(date = today, mealType = MealType.BREAKFAST, foodItemId = quark, amountInGrams = 200.0))
            db.diaryDao().insert(DiaryEntry(date = today, mealType = MealType.LUNCH, foodItemId = apple, amountInGrams = 150.0))
            // Yesterday's entry only feeds the streak and never today's totals.
            db.diaryDao().insert(DiaryEntry(date = today.minusDays(1), mealType = MealType.DINNER, foodItemId = apple, amountInGrams = 100.0))
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitForText("275")
        // No goal is saved here, so the screen shows 2000 kcal and 150 g protein as its targets.
        rule.onNodeWithText("von 2.000 kcal").assertExists()
        rule.onNodeWithText("24 / 150 g").assertExists()

        // Deleting the apple lunch leaves only the 200 kcal breakfast.
        rule.onNodeWithText("Apfel").performClick()
        rule.onNodeWithText("Löschen").performClick()
        waitForText("200")

        // Two taps of +1000 give 2000 steps, and the value is read back from the database before
        // the activity is torn down.
        repeat(2) { rule.onNodeWithContentDescription("1000 Schritte mehr").performClick() }
        rule.onNodeWithText("Schritte speichern").performClick()
        rule.waitUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idle()
            runBlocking { db.dailyActivityDao().getByDateNow(today)?.steps == 2000L }
        }
        // A new activity gets a new view model, so the steps shown are the stored ones.
        controller.pause().stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitForText("2000")

        rule.onNodeWithContentDescription("Streak").performClick()
        // The streak route gets its own view model, which first shows the empty state.
        waitForText("2 Tage in Folge")
    }

    /** The database writes run off the main thread, so the screen is polled until it shows them. */
    private fun waitForText(text: String) = rule.waitUntil(5_000) {
        // Idling the main looper lets posted UI work run before the semantics tree is checked.
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }
}
