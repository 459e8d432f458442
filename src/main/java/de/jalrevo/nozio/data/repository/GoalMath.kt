/*
 * Converts between a daily calorie goal and per-macro gram goals using fixed energy factors of 4
 * kcal per gram for protein and carbs and 9 for fat. Each named preset maps to a fixed percentage
 * split. Forward derivation goes from percent to calories to grams. The legacy path reverses this,
 * from grams to calories to a share of a calorie basis. The balanced 30/30/40 split is the
 * fallback for CUSTOM presets and for a zero basis.
 */
package de.jalrevo.nozio.data.repository

private const val PROTEIN_KCAL_PER_GRAM = 4.0
private const val FAT_KCAL_PER_GRAM = 9.0
private const val CARBS_KCAL_PER_GRAM = 4.0

internal val BALANCED_MACRO_DISTRIBUTION =
    MacroDistributionPct(
        proteinPct = 30.0,
        fatPct = 30.0,
        carbsPct = 40.0,
    )

internal fun macroDistributionForPreset(preset: NutritionPreset): MacroDistributionPct {
    return when (preset) {
        NutritionPreset.BALANCED -> BALANCED_MACRO_DISTRIBUTION
        NutritionPreset.HIGH_PROTEIN ->
            MacroDistributionPct(
                proteinPct = 35.0,
                fatPct = 25.0,
                carbsPct = 40.0,
            )
        NutritionPreset.LOW_CARB ->
            MacroDistributionPct(
                proteinPct = 35.0,
                fatPct = 40.0,
                carbsPct = 25.0,
            )
        NutritionPreset.HIGH_CARB ->
            MacroDistributionPct(
                proteinPct = 25.0,
                fatPct = 20.0,
                carbsPct = 55.0,
            )
        // CUSTOM gets the balanced split here; the user's own percentages are applied only in
        // resolveMacroDistributionFromPreferences.
        NutritionPreset.CUSTOM -> BALANCED_MACRO_DISTRIBUTION
    }
}

internal fun deriveMacroGoalsFromCalories(
    calories: Double,
    distributionPct: MacroDistributionPct,
): DerivedMacroGoals {
    val normalized = distributionPct.normalized()
    // Negative calories are clamped to zero, so every gram goal becomes zero rather than negative.
    val normalizedCalories = calories.coerceAtLeast(0.0)

    // For 2000 kcal and a 30/30/40 split: protein is 600 kcal, or 150 g; fat is 600 kcal, or about
    // 66.7 g; carbs are 800 kcal, or 200 g.
    val proteinCalories = normalizedCalories * (normalized.proteinPct / 100.0)
    val fatCalories = normalizedCalories * (normalized.fatPct / 100.0)
    val carbsCalories = normalizedCalories * (normalized.carbsPct / 100.0)

    return DerivedMacroGoals(
        proteinGoalGrams = proteinCalories / PROTEIN_KCAL_PER_GRAM,
        fatGoalGrams = fatCalories / FAT_KCAL_PER_GRAM,
        carbsGoalGrams = carbsCalories / CARBS_KCAL_PER_GRAM,
    )
}

internal fun deriveMacroDistributionFromLegacyGoals(
    calorieGoal: Double,
    proteinGoalGrams: Double,
    fatGoalGrams: Double,
    carbsGoalGrams: Double,
): MacroDistributionPct {
    val proteinCalories = proteinGoalGrams.coerceAtLeast(0.0) * PROTEIN_KCAL_PER_GRAM
    val fatCalories = fatGoalGrams.coerceAtLeast(0.0) * FAT_KCAL_PER_GRAM
    val carbsCalories = carbsGoalGrams.coerceAtLeast(0.0) * CARBS_KCAL_PER_GRAM
    val macroCalorieSum = proteinCalories + fatCalories + carbsCalories

    // Without a calorie goal, fall back to the calories implied by the macro goals.
    val basis =
        when {
            // A positive calorie goal takes priority, so the raw shares may not add to 100 before
            // normalized(). For example, 100 g protein against 2000 kcal gives 400 kcal, which is
            // 20%.
            calorieGoal > 0.0 -> calorieGoal
            macroCalorieSum > 0.0 -> macroCalorieSum
            else -> 0.0
        }

    // With no positive basis the division below would be by zero, so the balanced split is
    // returned instead.
    if (basis <= 0.0) {
        return BALANCED_MACRO_DISTRIBUTION
    }

    return MacroDistributionPct(
        proteinPct = proteinCalories / basis * 100.0,
        fatPct = fatCalories / basis * 100.0,
        carbsPct = carbsCalories / basis * 100.0,
    ).normalized()
}

internal fun resolveMacroDistributionFromPreferences(preferences: UserPreferences): MacroDistributionPct {
    val presetDistribution = macroDistributionForPreset(preferences.nutritionPreset)
    // Only CUSTOM reads the stored percentages, and they pass through normalized().
    return if (preferences.nutritionPreset == NutritionPreset.CUSTOM) {
        MacroDistributionPct(
            proteinPct = preferences.proteinPct,
            fatPct = preferences.fatPct,
            carbsPct = preferences.carbsPct,
        ).normalized()
    } else {
        presetDistribution
    }
}
