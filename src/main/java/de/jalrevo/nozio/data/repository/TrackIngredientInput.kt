/*
 * Holds one ingredient to track: a food item id, an amount in a unit, and nullable serving and
 * package quantities.
 */
package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.RecipeAmountUnit

data class TrackIngredientInput(
    val foodItemId: Long,
    val amountValue: Double,
    val amountUnit: RecipeAmountUnit,
    val servingQuantity: Double?,
    val packageQuantity: Double?,
)
