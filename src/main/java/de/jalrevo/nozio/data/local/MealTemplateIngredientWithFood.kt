package de.jalrevo.nozio.data.local

/**
 * An ingredient row joined with the per-100g values of its food item.
 */
data class MealTemplateIngredientWithFood(
    val ingredientId: Long,
    val foodItemId: Long,
    val foodName: String,
    val position: Int,
    val defaultAmountValue: Double,
    val amountUnit: RecipeAmountUnit,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbsPer100g: Double,
    val servingQuantity: Double?,
    val packageQuantity: Double?,
)
