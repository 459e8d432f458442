/*
 * Groups a date and meal type with the ingredients to track under them.
 */
package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.MealType
import java.time.LocalDate

data class TrackMealTemplateInput(
    val date: LocalDate,
    val mealType: MealType,
    val ingredients: List<TrackIngredientInput>,
)
