/*
 * Covers two rules of the meal templates. One converts amounts in any recipe unit to grams. The
 * other is the validation that `trackMealTemplate` applies before it writes diary entries. The
 * second test uses an in-memory database to prove that a refused template leaves the diary
 * untouched.
 */
package de.jalrevo.nozio.ui.meals

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.NozioDatabase
import de.jalrevo.nozio.data.local.RecipeAmountUnit
import de.jalrevo.nozio.data.repository.MealTemplateRepository
import de.jalrevo.nozio.data.repository.TrackIngredientInput
import de.jalrevo.nozio.data.repository.TrackMealTemplateInput
import de.jalrevo.nozio.data.repository.TrackMealTemplateResult
import de.jalrevo.nozio.data.repository.normalizeToGrams
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MealTemplateRulesTest {
    @Test
    fun normalizeToGramsUsesServingAndPackageWithHundredAsFallback() {
        // Grams pass through unchanged, and millilitres count one to one as grams. The serving and
        // package sizes only matter for the other units.
        assertEquals(60.0, normalizeToGrams(60.0, RecipeAmountUnit.GRAM, 150.0, 500.0), 0.0)
        assertEquals(250.0, normalizeToGrams(250.0, RecipeAmountUnit.MILLILITER, 150.0, 500.0), 0.0)
        // Two portions of a 150 g serving make 300 g. With no serving size, a portion counts as
        // 100 g, so two make 200 g.
        assertEquals(300.0, normalizeToGrams(2.0, RecipeAmountUnit.PORTION, 150.0, null), 0.0)
        assertEquals(200.0, normalizeToGrams(2.0, RecipeAmountUnit.PORTION, null, null), 0.0)
        // Half a 500 g package is 250 g. With no package size, the package counts as 100 g, so
        // half is 50 g.
        assertEquals(250.0, normalizeToGrams(0.5, RecipeAmountUnit.PACKAGE, null, 500.0), 0.0)
        assertEquals(50.0, normalizeToGrams(0.5, RecipeAmountUnit.PACKAGE, null, null), 0.0)
    }

    @Test
    fun trackerRefusesEmptyMealsAndNonPositiveAmountsWithoutWriting() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), NozioDatabase::class.java).build()
        val foodId = db.foodDao().insert(
            FoodItem(name = "Haferflocken", caloriesPer100g = 370.0, proteinPer100g = 13.0, fatPer100g = 7.0, carbsPer100g = 59.0, source = FoodSource.CUSTOM),
        )
        val repository = MealTemplateRepository(db.mealTemplateDao(), db.diaryDao())
        val day = LocalDate.of(2026, 3, 14)
        // Every ingredient is the same food in grams with no serving or package size, so only the
        // amounts vary between cases.
        fun input(vararg amounts: Double) = TrackMealTemplateInput(
            day, MealType.BREAKFAST, amounts.map { TrackIngredientInput(foodId, it, RecipeAmountUnit.GRAM, null, null) },
        )
        // A template with no ingredients is refused with its own message.
        assertEquals(TrackMealTemplateResult.Error("Das Meal hat keine Zutaten."), repository.trackMealTemplate(input()))
        val refused = TrackMealTemplateResult.Error("Jede Menge muss größer als 0 sein.")
        // One zero amount refuses the whole meal, even when other amounts are valid. Negative
        // amounts get the same message.
        assertEquals(refused, repository.trackMealTemplate(input(50.0, 0.0)))
        assertEquals(refused, repository.trackMealTemplate(input(-5.0)))
        // Nothing reached the diary, so validation runs before any entry is inserted.
        assertEquals(emptyList<Any>(), db.diaryDao().getAllRaw())
        db.close()
    }
}
