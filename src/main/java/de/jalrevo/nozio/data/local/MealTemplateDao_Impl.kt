package de.jalrevo.nozio.data.local

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room data-access implementation for the meal template tables. The template flow also watches
 * the ingredient and food tables, so summaries built from it follow ingredient changes.
 */
public class MealTemplateDao_Impl(
  private val db: RoomDatabase,
) : MealTemplateDao {
  private val __converters: Converters = Converters()

  public override fun observeTemplates(): Flow<List<MealTemplateEntity>> {
    val _sql = "SELECT id, name, defaultMealType, createdAtEpochMs, updatedAtEpochMs FROM meal_templates ORDER BY name COLLATE NOCASE ASC"
    return createFlow(db, false, arrayOf("meal_templates", "meal_template_ingredients", "food_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result = mutableListOf<MealTemplateEntity>()
        while (_stmt.step()) {
          _result.add(
            MealTemplateEntity(
              id = _stmt.getLong(0),
              name = _stmt.getText(1),
              defaultMealType = __converters.toMealType(_stmt.getText(2)),
              createdAtEpochMs = _stmt.getLong(3),
              updatedAtEpochMs = _stmt.getLong(4),
            )
          )
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getIngredientsWithFood(templateId: Long): List<MealTemplateIngredientWithFood> {
    val _sql = """
        SELECT i.id AS ingredientId, i.foodItemId, f.name AS foodName, i.position,
               i.defaultAmountValue, i.amountUnit, f.caloriesPer100g, f.proteinPer100g,
               f.fatPer100g, f.carbsPer100g, f.servingQuantity, f.packageQuantity
        FROM meal_template_ingredients i
        INNER JOIN food_items f ON i.foodItemId = f.id
        WHERE i.templateId = ?
        ORDER BY i.position ASC
        """
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, templateId)
        val _result = mutableListOf<MealTemplateIngredientWithFood>()
        while (_stmt.step()) {
          _result.add(
            MealTemplateIngredientWithFood(
              ingredientId = _stmt.getLong(0),
              foodItemId = _stmt.getLong(1),
              foodName = _stmt.getText(2),
              position = _stmt.getLong(3).toInt(),
              defaultAmountValue = _stmt.getDouble(4),
              amountUnit = RecipeAmountUnit.valueOf(_stmt.getText(5)),
              caloriesPer100g = _stmt.getDouble(6),
              proteinPer100g = _stmt.getDouble(7),
              fatPer100g = _stmt.getDouble(8),
              carbsPer100g = _stmt.getDouble(9),
              servingQuantity = if (_stmt.isNull(10)) null else _stmt.getDouble(10),
              packageQuantity = if (_stmt.isNull(11)) null else _stmt.getDouble(11),
            )
          )
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
