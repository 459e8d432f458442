/*
 * Holds a meal template's id, name, default meal type and ingredient details.
 */
package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.MealType

data class MealTemplateDetail(
    val id: Long,
    val name: String,
    val defaultMealType: MealType,
    val ingredients: List<MealTemplateIngredientDetail>,
)
