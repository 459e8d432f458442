package de.jalrevo.nozio.data.repository

/**
 * Gram goals derived from a calorie goal and a macro distribution.
 */
data class DerivedMacroGoals(
    val proteinGoalGrams: Double,
    val fatGoalGrams: Double,
    val carbsGoalGrams: Double,
)
