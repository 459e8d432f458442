/*
 * Room row that puts one food item into a meal template with a default amount in a chosen unit.
 * The two foreign keys bind every row to both parents. The indices on templateId and foodItemId
 * let those key checks and cascading deletes find child rows without scanning the table.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the template or the food item deletes the ingredient with it.
 */
@Entity(
    tableName = "meal_template_ingredients",
    foreignKeys = [
        ForeignKey(
            entity = MealTemplateEntity::class,
            parentColumns = ["id"],
            childColumns = ["templateId"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = FoodItem::class,
            parentColumns = ["id"],
            childColumns = ["foodItemId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("templateId"), Index("foodItemId")],
)
/**
 * defaultAmountValue is counted in amountUnit, not necessarily in grams. An id of 0 lets Room
 * assign the id on insert.
 */
data class MealTemplateIngredientEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val templateId: Long,
    val foodItemId: Long,
    val position: Int,
    val defaultAmountValue: Double,
    val amountUnit: RecipeAmountUnit,
)
