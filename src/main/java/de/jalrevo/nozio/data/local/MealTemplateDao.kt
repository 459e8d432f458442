package de.jalrevo.nozio.data.local

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MealTemplateDao {
    @Query("SELECT * FROM meal_templates ORDER BY name COLLATE NOCASE ASC")
    fun observeTemplates(): Flow<List<MealTemplateEntity>>

    @Query(
        """
        SELECT i.id AS ingredientId, i.foodItemId, f.name AS foodName, i.position,
               i.defaultAmountValue, i.amountUnit, f.caloriesPer100g, f.proteinPer100g,
               f.fatPer100g, f.carbsPer100g, f.servingQuantity, f.packageQuantity
        FROM meal_template_ingredients i
        INNER JOIN food_items f ON i.foodItemId = f.id
        WHERE i.templateId = :templateId
        ORDER BY i.position ASC
        """
    )
    suspend fun getIngredientsWithFood(templateId: Long): List<MealTemplateIngredientWithFood>
}
