package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.MealType

/**
 * A meal template as listed: its total calories at the default amounts and a short ingredient
 * preview ("A, B, C +2"; null without ingredients).
 */
data class MealTemplateSummary(
    val id: Long,
    val name: String,
    val defaultMealType: MealType,
    val totalCalories: Double,
    val ingredientPreview: String?,
)
