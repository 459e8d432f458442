/*
 * Flat pairing of a diary entry with its food's fields, from which per-entry nutrient totals are
 * computed and a FoodItem rebuilt.
 */
package de.jalrevo.nozio.data.local

import java.time.LocalDate

data class DiaryEntryWithFood(
    val entryId: Long,
    val date: LocalDate,
    val mealType: MealType,
    val foodItemId: Long,
    val amountInGrams: Double,
    val foodName: String,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbsPer100g: Double,
    val imageUrl: String?,
    val servingSize: String?,
    val servingQuantity: Double?,
    val packageSize: String?,
    val packageQuantity: Double?,
    val isFavorite: Boolean,
    val source: FoodSource
) {
    /**
     * Per-100g value scaled by the logged grams, e.g. 250 kcal/100g at 80 g gives 250 * 80 / 100 =
     * 200 kcal; recomputed on each read, not stored.
     */
    val calories: Double get() = (caloriesPer100g * amountInGrams) / 100.0
    val protein: Double get() = (proteinPer100g * amountInGrams) / 100.0
    val fat: Double get() = (fatPer100g * amountInGrams) / 100.0
    val carbs: Double get() = (carbsPer100g * amountInGrams) / 100.0
    
    /**
     * Copies the food fields back into a FoodItem whose id is foodItemId, dropping the entry's
     * date, meal and amount.
     */
    fun toFoodItem(): FoodItem = FoodItem(
        id = foodItemId,
        name = foodName,
        caloriesPer100g = caloriesPer100g,
        proteinPer100g = proteinPer100g,
        fatPer100g = fatPer100g,
        carbsPer100g = carbsPer100g,
        imageUrl = imageUrl,
        servingSize = servingSize,
        servingQuantity = servingQuantity,
        packageSize = packageSize,
        packageQuantity = packageQuantity,
        isFavorite = isFavorite,
        source = source
    )
}
