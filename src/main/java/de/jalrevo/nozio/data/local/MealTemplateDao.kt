/*
 * Declares queries for saved meal templates and their ingredients. saveTemplate composes them so
 * that a template and its ingredient list are written together inside one transaction.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface MealTemplateDao {

    @Query("SELECT * FROM meal_templates ORDER BY name COLLATE NOCASE ASC")
    fun observeTemplates(): Flow<List<MealTemplateEntity>>

    @Query("SELECT * FROM meal_templates WHERE id = :id")
    suspend fun getTemplate(id: Long): MealTemplateEntity?

    /**
     * Ingredients whose food item no longer exists are dropped by the inner join.
     */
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

    @Insert
    suspend fun insertTemplate(template: MealTemplateEntity): Long

    /**
     * createdAtEpochMs is not in the SET list, so an edit keeps the original creation time.
     */
    @Query("UPDATE meal_templates SET name = :name, defaultMealType = :defaultMealType, updatedAtEpochMs = :updatedAtEpochMs WHERE id = :id")
    suspend fun updateTemplate(id: Long, name: String, defaultMealType: MealType, updatedAtEpochMs: Long)

    @Insert
    suspend fun insertIngredients(ingredients: List<MealTemplateIngredientEntity>)

    @Query("DELETE FROM meal_template_ingredients WHERE templateId = :templateId")
    suspend fun deleteIngredients(templateId: Long)

    /**
     * Ingredients go with the template (foreign key cascade).
     */
    @Query("DELETE FROM meal_templates WHERE id = :id")
    suspend fun deleteTemplate(id: Long)

    /**
     * An id of 0 inserts a new template; otherwise the template is updated and its ingredients
     * replaced. Returns the template id.
     */
    @Transaction
    suspend fun saveTemplate(template: MealTemplateEntity, ingredients: List<MealTemplateIngredientEntity>): Long {
        // For example, a new template with id 0 gets the id returned by the insert, say 12, while
        // an existing template with id 5 keeps 5.
        val id = if (template.id == 0L) {
            insertTemplate(template)
        } else {
            updateTemplate(template.id, template.name, template.defaultMealType, template.updatedAtEpochMs)
            // The old ingredients are removed before the new list is inserted, so an edit replaces
            // the list rather than appending to it.
            deleteIngredients(template.id)
            template.id
        }
        // Each ingredient's templateId is overwritten with the resolved id, so callers may pass 0
        // for a template that is not yet stored.
        insertIngredients(ingredients.map { it.copy(templateId = id) })
        return id
    }
}
