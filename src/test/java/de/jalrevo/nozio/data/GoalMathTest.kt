/*
 * Checks the pure goal arithmetic. It covers how a calorie goal splits into macro grams, which
 * distribution the preferences resolve to, and how legacy gram goals turn back into percentage
 * shares. assertSplit compares all three shares within 1e-6.
 */
package de.jalrevo.nozio.data

import de.jalrevo.nozio.data.repository.BALANCED_MACRO_DISTRIBUTION
import de.jalrevo.nozio.data.repository.MacroDistributionPct
import de.jalrevo.nozio.data.repository.NutritionPreset
import de.jalrevo.nozio.data.repository.UserPreferences
import de.jalrevo.nozio.data.repository.deriveMacroDistributionFromLegacyGoals
import de.jalrevo.nozio.data.repository.deriveMacroGoalsFromCalories
import de.jalrevo.nozio.data.repository.resolveMacroDistributionFromPreferences
import org.junit.Assert.assertEquals
import org.junit.Test

class GoalMathTest {
    private fun assertSplit(protein: Double, fat: Double, carbs: Double, actual: MacroDistributionPct) {
        assertEquals(protein, actual.proteinPct, 1e-6)
        assertEquals(fat, actual.fatPct, 1e-6)
        assertEquals(carbs, actual.carbsPct, 1e-6)
    }

    @Test
    fun caloriesSplitIntoGramsByKcalPerGram() {
        // The expected grams imply a 30/30/40 split of 2000 kcal. Protein is 600 kcal / 4 = 150 g,
        // fat is 600 kcal / 9, and carbs are 800 kcal / 4 = 200 g.
        val goals = deriveMacroGoalsFromCalories(2000.0, BALANCED_MACRO_DISTRIBUTION)
        assertEquals(150.0, goals.proteinGoalGrams, 1e-9)
        assertEquals(600.0 / 9.0, goals.fatGoalGrams, 1e-9)
        assertEquals(200.0, goals.carbsGoalGrams, 1e-9)
        // A negative calorie goal gives exactly 0 g, never negative grams.
        assertEquals(0.0, deriveMacroGoalsFromCalories(-500.0, BALANCED_MACRO_DISTRIBUTION).carbsGoalGrams, 0.0)
    }

    @Test
    fun presetWinsUnlessCustomWhichNormalizesStoredShares() {
        val stored = UserPreferences(proteinPct = 60.0, fatPct = 40.0, carbsPct = 100.0)
        assertSplit(35.0, 25.0, 40.0, resolveMacroDistributionFromPreferences(stored.copy(nutritionPreset = NutritionPreset.HIGH_PROTEIN)))
        // CUSTOM rescales the stored 60/40/100, which sum to 200, down to 30/20/50. The
        // HIGH_PROTEIN line above shows that a preset ignores the stored shares.
        assertSplit(30.0, 20.0, 50.0, resolveMacroDistributionFromPreferences(stored.copy(nutritionPreset = NutritionPreset.CUSTOM)))
    }

    @Test
    fun legacyGoalsGiveSharesOfCaloriesOrOfMacroSum() {
        // The shares come from the calorie goal. 150 g × 4 = 600 of 2000 kcal is 30 percent, fat's
        // 600 kcal is likewise 30, and carbs' 800 kcal is 40.
        assertSplit(30.0, 30.0, 40.0, deriveMacroDistributionFromLegacyGoals(2000.0, 150.0, 600.0 / 9.0, 200.0))
        // No calorie goal: 100 g protein and 100 g carbs are 400 kcal each.
        assertSplit(50.0, 0.0, 50.0, deriveMacroDistributionFromLegacyGoals(0.0, 100.0, -5.0, 100.0))
        // With nothing to divide by, the balanced default comes back.
        assertEquals(BALANCED_MACRO_DISTRIBUTION, deriveMacroDistributionFromLegacyGoals(0.0, 0.0, 0.0, 0.0))
    }
}
