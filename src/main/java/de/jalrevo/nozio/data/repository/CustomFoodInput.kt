package de.jalrevo.nozio.data.repository

/** A food the user enters by hand (values per 100 g); stored as a CUSTOM food. */
data class CustomFoodInput(
    val name: String,
    val brand: String?,
    val barcode: String?,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbsPer100g: Double,
    val sugarPer100g: Double,
    val servingSize: String?,
    val servingQuantity: Double?,
    val packageSize: String?,
    val packageQuantity: Double?,
)
