/*
 * Holds one nutrition scan result: values keyed by NutritionFieldKey, the raw text, optional
 * product details, per-serving figures and warnings.
 */
package de.jalrevo.nozio.ui.search

/**
 * Only fields and rawText must be given; the rest default to null or an empty warnings list.
 */
data class NutritionScanResult(
    val fields: Map<NutritionFieldKey, NutritionFieldValue>,
    val rawText: String,
    val productName: String? = null,
    val brand: String? = null,
    val servingSize: String? = null,
    val servingQuantity: Double? = null,
    val servingCalories: Double? = null,
    val servingProtein: Double? = null,
    val servingCarbs: Double? = null,
    val servingFat: Double? = null,
    val servingSugar: Double? = null,
    val warnings: List<String> = emptyList()
)
