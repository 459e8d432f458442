package de.jalrevo.nozio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Nutrient values are per 100 g. An id of 0 means "not yet stored"; the database assigns one.
 */
@Entity(tableName = "food_items")
data class FoodItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val brand: String? = null,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbsPer100g: Double,
    val sugarPer100g: Double = 0.0,
    val imageUrl: String? = null,
    val barcode: String? = null,
    val servingSize: String? = null,
    val servingQuantity: Double? = null,
    val packageSize: String? = null,
    val packageQuantity: Double? = null,
    val isFavorite: Boolean = false,
    val source: FoodSource,
)
