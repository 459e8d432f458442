/*
 * Groups a diabetes-related estimate for a product as eight text values: loads, fiber quality,
 * glucose effect, confidence, explanations and a note.
 */
package de.jalrevo.nozio.ui.search

internal data class ProductDiabetesEstimate(
    val carbohydrateLoad: String,
    val sugarLoad: String,
    val fiberQuality: String,
    val glucoseEffect: String,
    val confidence: String,
    val primaryExplanation: String,
    val secondaryExplanation: String,
    val note: String
)
