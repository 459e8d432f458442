/*
 * Pairs a numeric value with a float confidence and a string source tag.
 */
package de.jalrevo.nozio.ui.search

data class NutritionFieldValue(
    val value: Double,
    val confidence: Float,
    val sourceTag: String,
)
