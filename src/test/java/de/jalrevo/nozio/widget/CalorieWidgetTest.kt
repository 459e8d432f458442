/*
 * Checks the home-screen widgets under Robolectric with native graphics. After MainActivity
 * starts, the compact and expanded widgets must show today's eaten and remaining calories and the
 * carb line. The compact ring must be drawn to the right fraction, and tapping add must open the
 * search. Widget views come from the shadow AppWidgetManager and are polled, since the refresh
 * runs off the main thread. A second test feeds computeWidgetCalorieData directly for the
 * under-goal, at-goal, over-goal and no-goal cases.
 */
package de.jalrevo.nozio.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.R
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.repository.GoalTargets
import java.time.LocalDate
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalorieWidgetTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<NozioApplication>()

    @Test
    fun resumeRefreshesBothWidgetsAndTapOpensTheApp() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Widget id 1 is the compact provider and id 2 the expanded one.
        widgets.bindAppWidgetId(1, ComponentName(app, CalorieWidgetProvider::class.java))
        widgets.bindAppWidgetId(2, ComponentName(app, ExpandedCalorieWidgetProvider::class.java))
        runBlocking {
            val bread = FoodItem(name = "Brot", caloriesPer100g = 250.0, proteinPer100g = 9.0, fatPer100g = 3.0,
                carbsPer100g = 48.0, source = FoodSource.CUSTOM)
            val foodId = app.database.foodDao().insert(bread)
            // 600 g of bread at 250 kcal per 100 g is 1500 kcal, and 6 × 48 g gives 288 g carbs.
            // The entry is dated today so that it counts.
            app.database.diaryDao().insert(DiaryEntry(date = LocalDate.now(), mealType = MealType.LUNCH, foodItemId = foodId, amountInGrams = 600.0))
        }
        // The default goal is 2000 kcal; MainActivity.onResume refreshes the widgets off the main thread.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Returns null while the widget has no view yet, which keeps the wait loop going.
        fun text(id: Int, view: Int) = widgets.getViewFor(id)?.findViewById<TextView>(view)?.text?.toString()
        val deadline = System.currentTimeMillis() + 10_000
        // Idles the main looper so that work posted by the background refresh can land, for up to
        // ten seconds.
        while ((text(1, R.id.widget_eaten) != "1500" || text(2, R.id.widget_eaten) != "1500") && System.currentTimeMillis() < deadline) {
            shadowOf(app.mainLooper).idle()
            Thread.sleep(50)
        }
        for (id in listOf(1, 2)) {
            assertEquals("1500", text(id, R.id.widget_eaten))
            // 2000 − 1500 leaves 500.
            assertEquals("500", text(id, R.id.widget_remaining))
            assertEquals("kcal übrig", text(id, R.id.widget_remaining_label))
        }
        // 288 g is 6 × 48 g of carbs, shown against the 200 g carb goal.
        assertEquals("Kohlenhydrate 288 / 200 g", text(2, R.id.widget_carbs_text))

        // Three quarters: the arc from 140° ends at 140° + 0.75 × 260° = 335°.
        val ring = (widgets.getViewFor(1).findViewById<ImageView>(R.id.widget_ring)!!.drawable as BitmapDrawable).bitmap
        // Samples the pixel in the middle of the stroke. Bitmap y grows downward, so the angle
        // runs clockwise from three o'clock.
        fun ringColor(degrees: Double): Int {
            val center = ring.width / 2.0
            // The stroke width is given in dp, so it is scaled by the density, and half of it is
            // taken off the outer radius.
            val radius = center - WidgetVariant.COMPACT.ringStrokeWidthDp * app.resources.displayMetrics.density / 2
            val rad = Math.toRadians(degrees)
            return ring.getPixel((center + radius * cos(rad)).toInt(), (center + radius * sin(rad)).toInt())
        }
        // 320° lies inside the 140° to 335° arc, so it has the progress colour. 20° equals 380°,
        // which lies between 335° and the ring's end at 140° + 260° = 400°, so it shows the track.
        assertEquals(app.getColor(R.color.widget_ring_progress), ringColor(320.0))
        assertEquals(app.getColor(R.color.widget_ring_track), ringColor(20.0))

        // The click fires the button's intent, which the shadow application records as the next
        // started activity.
        widgets.getViewFor(1).findViewById<android.view.View>(R.id.widget_add)!!.performClick()
        val intent = shadowOf(app).nextStartedActivity
        // Delivers the intent to the running activity, as a tap would on a live app.
        activity.newIntent(intent)
        // The search field's hint shows the search screen is open.
        rule.onNodeWithText("Lebensmittel suchen...").assertExists()
    }

    @Test
    fun progressRules() {
        val goals = GoalTargets(calorieGoal = 2000.0, proteinGoal = 100.0, fatGoal = 50.0, carbsGoal = 200.0)
        // Calories 1500 / 2000 gives 75 % with 500 left. Carbs 500 / 200 is 250 %, so base 100 and
        // over capped at 100. Protein 150 / 100 gives base 100 and over 50. Fat 25 / 50 gives base
        // 50 and over 0.
        val under = computeWidgetCalorieData(1500.0, carbs = 500.0, protein = 150.0, fat = 25.0, burned = 0.0, goals = goals)
        assertEquals(listOf(75, 500, 0), listOf(under.ringProgress, under.remaining, if (under.isOverGoal) 1 else 0))
        // Beyond the goal the base part stays full and the over part is capped at a further 100 %.
        assertEquals(listOf(100, 100, 100, 50, 50, 0), listOf(under.carbsBaseProgress, under.carbsOverProgress,
            under.proteinBaseProgress, under.proteinOverProgress, under.fatBaseProgress, under.fatOverProgress))
        assertEquals("Protein 150 / 100 g", under.proteinText)
        val atGoal = computeWidgetCalorieData(2000.0, 0.0, 0.0, 0.0, 0.0, goals)
        assertEquals(listOf(100, 0, 0), listOf(atGoal.ringProgress, atGoal.remaining, if (atGoal.isOverGoal) 1 else 0))
        val over = computeWidgetCalorieData(2600.0, 0.0, 0.0, 0.0, 0.0, goals)
        // Past the goal the ring stays full, remaining goes negative, and the over flag is set.
        assertEquals(listOf(100, -600, 1), listOf(over.ringProgress, over.remaining, if (over.isOverGoal) 1 else 0))
        // With all goals zero, the ring and bars stay at 0 and nothing counts as over the goal.
        val noGoal = computeWidgetCalorieData(500.0, 10.0, 0.0, 0.0, 0.0, GoalTargets(0.0, 0.0, 0.0, 0.0))
        assertEquals(listOf(0, 0, 0), listOf(noGoal.ringProgress, noGoal.carbsBaseProgress, if (noGoal.isOverGoal) 1 else 0))
    }
}
