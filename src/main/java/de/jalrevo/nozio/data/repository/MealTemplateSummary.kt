package de.jalrevo.nozio.data.repository

/**
 * A meal template row: its name and the preview of its ingredients (null when it has none).
 */
data class MealTemplateSummary(
    val id: Long,
    val name: String,
    val ingredientPreview: String?,
)
