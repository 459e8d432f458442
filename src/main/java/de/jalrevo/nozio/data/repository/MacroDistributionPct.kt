/*
 * Holds protein, fat and carb shares in percent, checks that they sum to 100, and can rescale them
 * so they do.
 */
package de.jalrevo.nozio.data.repository

import kotlin.math.abs

data class MacroDistributionPct(
    val proteinPct: Double,
    val fatPct: Double,
    val carbsPct: Double,
) {
    val totalPct: Double
        get() = proteinPct + fatPct + carbsPct

    /**
     * Allows a rounding tolerance of 0.01 on the total.
     */
    val isValid: Boolean
        get() = proteinPct >= 0.0
            && fatPct >= 0.0
            && carbsPct >= 0.0
            && abs(totalPct - 100.0) <= 0.01

    fun normalized(): MacroDistributionPct {
        val protein = proteinPct.coerceAtLeast(0.0)
        val fat = fatPct.coerceAtLeast(0.0)
        val carbs = carbsPct.coerceAtLeast(0.0)
        val total = protein + fat + carbs

        // If every share is zero or negative, this returns the balanced default instead of
        // dividing by zero.
        if (total <= 0.0) {
            return BALANCED_MACRO_DISTRIBUTION
        }

        // Negative shares count as 0, so 40, -10, 40 becomes 50, 0, 50.
        return MacroDistributionPct(
            proteinPct = protein / total * 100.0,
            fatPct = fat / total * 100.0,
            carbsPct = carbs / total * 100.0,
        )
    }
}
