package de.jalrevo.nozio.ui.search

/** What [CustomFoodForm] opens with; a missing number shows as an empty field. */
data class CustomFoodFormInitial(
    val name: String = "",
    val brand: String = "",
    val barcode: String = "",
    val caloriesPer100g: Double? = null,
    val proteinPer100g: Double? = null,
    val fatPer100g: Double? = null,
    val carbsPer100g: Double? = null,
    val sugarPer100g: Double? = null,
    val servingSize: String = "",
    val servingQuantity: Double? = null,
    val packageSize: String = "",
    val packageQuantity: Double? = null,
)
