package de.jalrevo.nozio.ui.meals

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.RecipeAmountUnit
import de.jalrevo.nozio.data.repository.MealTemplateDetail
import de.jalrevo.nozio.data.repository.MealTemplateIngredientDetail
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

    private fun food(name: String, serving: Double?) =
        FoodItem(name = name, caloriesPer100g = 100.0, proteinPer100g = 5.0, fatPer100g = 3.0, carbsPer100g = 10.0, servingQuantity = serving, source = FoodSource.CUSTOM)

    private fun ingredient(foodId: Long, amount: Double, unit: RecipeAmountUnit) =
        MealTemplateIngredientDetail(0, foodId, "", 0, amount, unit, 0.0, 0.0, 0.0, 0.0, null, null)

    private fun waitFor(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun templateIsListedThenTrackedWithChangedAmounts() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup().get().application as NozioApplication
        runBlocking {
            val oats = app.database.foodDao().insert(food("Haferflocken", null))
            val yogurt = app.database.foodDao().insert(food("Joghurt", 150.0))
            app.mealTemplateRepository.save(
                MealTemplateDetail(0, "Frühstück", MealType.LUNCH, listOf(ingredient(oats, 60.0, RecipeAmountUnit.GRAM), ingredient(yogurt, 2.0, RecipeAmountUnit.PORTION))),
            )
        }
        rule.onNodeWithText("Meals").performClick()
        waitFor("Haferflocken, Joghurt")

        val amountFields = hasText("Menge", substring = true) and hasSetTextAction()
        fun track(change: () -> Unit) {
            rule.onNodeWithText("Haferflocken, Joghurt").performClick()
            waitFor("Eintragen")
            change()
            rule.onNodeWithText("Eintragen").performClick()
            rule.waitForIdle()
        }
        track {
            rule.onNode(hasText("Frühstück") and hasClickAction() and !hasText("Haferflocken, Joghurt")).performClick()
            rule.onAllNodes(amountFields)[0].performTextReplacement("0")
            rule.onNodeWithText("Eintragen").performClick()
            waitFor("Jede Menge muss größer als 0 sein.")
            rule.onAllNodes(amountFields)[0].performTextReplacement("80")
        }
        track { rule.onAllNodesWithContentDescription("Zutat entfernen")[1].performClick() }

        val entries = runBlocking {
            app.database.diaryDao().getEntriesWithFoodForDate(LocalDate.now()).first { it.size == 3 }
        }
        assertEquals(listOf("Haferflocken", "Joghurt", "Haferflocken"), entries.map { it.foodName })
        assertEquals(listOf(80.0, 300.0, 60.0), entries.map { it.amountInGrams })
        assertEquals(listOf(MealType.BREAKFAST, MealType.BREAKFAST, MealType.LUNCH), entries.map { it.mealType })
    }
}
