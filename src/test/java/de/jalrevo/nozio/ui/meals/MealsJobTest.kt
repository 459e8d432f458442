/*
 * Builds a meal template through the app's UI and then tracks it twice with different changes. One
 * ingredient comes from a stubbed food server and one from the local foods. The final diary rows
 * are checked to show that changes made while tracking apply only to that one tracking. Each step
 * waits for text to appear or disappear, because searches and writes complete asynchronously.
 */
package de.jalrevo.nozio.ui.meals

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.StubServer
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.ui.settings.ServerSettings
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MealsJobTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The stub food server's URL is written into the server settings before any search, so remote
     * search results come from it.
     */
    @get:Rule val server = StubServer("food_server.py")

    /**
     * Every test food has 60 kcal per 100 g. Only the name and the serving size vary.
     */
    private fun food(name: String, serving: Double?) =
        FoodItem(name = name, caloriesPer100g = 60.0, proteinPer100g = 4.0, fatPer100g = 3.0, carbsPer100g = 4.0, servingQuantity = serving, source = FoodSource.CUSTOM)

    /**
     * With `shown = false` the wait is for the text to disappear, for example when the tracking
     * dialog closes.
     */
    private fun waitFor(text: String, shown: Boolean = true) =
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == shown }

    /**
     * Amount inputs are the editable nodes labelled "Menge". They appear in the order the
     * ingredients were added.
     */
    private val amountFields = hasText("Menge") and hasSetTextAction()

    @Test
    fun templateIsBuiltFromSearchListedAndTrackedWithChangedAmounts() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup().get().application as NozioApplication
        ServerSettings.set(app, ServerSettings.KEY_FOOD_DATABASE_URL, server.url)
        // The 150 g serving is what turns "2 Portion" into 300 g later.
        runBlocking { app.database.foodDao().insert(food("Joghurt", 150.0)) }
        rule.onNodeWithText("Meals").performClick()
        rule.onNodeWithText("Neues Meal", useUnmergedTree = true).performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Frühstück")
        // The template is saved with lunch as its meal.
        rule.onNodeWithText("Mittagessen").performClick()
        // Oats come from the food server, yogurt from the local foods.
        listOf(Triple("hafer", "Haferflocken kernig", "60"), Triple("jogh", "Joghurt", "2")).forEachIndexed { index, (query, name, amount) ->
            rule.onNodeWithText("Zutat hinzufügen").performClick()
            rule.onNode(hasSetTextAction()).performTextReplacement(query)
            waitFor(name)
            rule.onNodeWithText(name).performClick()
            // Each added ingredient brings one more amount field. Waiting for the count keeps the
            // index in step with the ingredient.
            rule.waitUntil(5_000) { rule.onAllNodes(amountFields).fetchSemanticsNodes().size == index + 1 }
            rule.onAllNodes(amountFields)[index].performTextReplacement(amount)
        }
        // The second "g" is the yogurt's unit selector, and switching it to Portion makes its
        // amount 2 servings.
        rule.onAllNodesWithText("g")[1].performClick()
        rule.onNodeWithText("Portion").performClick()
        rule.onNodeWithText("Speichern").performClick()
        waitFor("Haferflocken kernig, Joghurt")

        // The helper opens the saved template, applies the change in the tracking dialog,
        // confirms, and returns once the dialog has closed.
        fun track(change: () -> Unit) {
            rule.onNodeWithText("Haferflocken kernig, Joghurt").performClick()
            waitFor("Eintragen")
            change()
            rule.onNodeWithText("Eintragen").performClick()
            waitFor("Eintragen", shown = false)
        }
        track {
            // The meal chip is matched here, not the template row, whose text also contains
            // "Frühstück".
            rule.onNode(hasText("Frühstück") and hasClickAction() and !hasText("Haferflocken kernig, Joghurt")).performClick()
            // A zero amount is refused with a message and the dialog stays open. The amount is
            // then set to 80 g and the tracking goes through.
            rule.onAllNodes(amountFields)[0].performTextReplacement("0")
            rule.onNodeWithText("Eintragen").performClick()
            waitFor("Jede Menge muss größer als 0 sein.")
            rule.onAllNodes(amountFields)[0].performTextReplacement("80")
        }
        // The second tracking removes the yogurt and keeps the template's saved amounts and meal.
        track { rule.onAllNodesWithContentDescription("Zutat entfernen")[1].performClick() }

        val entries = runBlocking {
            // The wait lasts until all three entries have been written.
            app.database.diaryDao().getEntriesWithFoodForDate(LocalDate.now()).first { it.size == 3 }
        }
        assertEquals(listOf("Haferflocken kernig", "Joghurt", "Haferflocken kernig"), entries.map { it.foodName })
        // The first tracking gives 80 g oats and 300 g yogurt (2 × 150 g). The second gives the
        // template's original 60 g oats, so the dialog changes were not saved back into the
        // template.
        assertEquals(listOf(80.0, 300.0, 60.0), entries.map { it.amountInGrams })
        assertEquals(listOf(MealType.BREAKFAST, MealType.BREAKFAST, MealType.LUNCH), entries.map { it.mealType })
    }
}
