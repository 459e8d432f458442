/*
 * Carries out the meal template queries declared by MealTemplateDao on Room's connection API. Two
 * insert adapters, built once in the constructor, write template rows and ingredient rows.
 * saveTemplate runs the interface's default body inside performInTransactionSuspending, so its
 * update, delete and inserts commit or fail together. Reads prepare a statement, bind by position,
 * step through rows and close the statement in finally, and template rows are mapped by one shared
 * helper. observeTemplates is the only method that returns a Flow, and it reruns its query after
 * changes to any of three tables.
 */
package de.jalrevo.nozio.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room data-access implementation for the `meal_templates` and `meal_template_ingredients`
 * tables. Meal types and amount units are bound through [Converters].
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class MealTemplateDao_Impl(
  __db: RoomDatabase,
) : MealTemplateDao {
  /**
   * Set once in the constructor; every method runs its work against this database.
   */
  private val __db: RoomDatabase

  private val __converters: Converters = Converters()

  /**
   * Built once and reused; the SQL column list and the bind positions in each adapter must stay in
   * the same order.
   */
  private val __insertAdapterOfMealTemplateEntity: EntityInsertAdapter<MealTemplateEntity>

  private val __insertAdapterOfMealTemplateIngredientEntity:
      EntityInsertAdapter<MealTemplateIngredientEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMealTemplateEntity = object : EntityInsertAdapter<MealTemplateEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `meal_templates` (`id`,`name`,`defaultMealType`,`createdAtEpochMs`,`updatedAtEpochMs`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MealTemplateEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, __converters.fromMealType(entity.defaultMealType))
        statement.bindLong(4, entity.createdAtEpochMs)
        statement.bindLong(5, entity.updatedAtEpochMs)
      }
    }
    this.__insertAdapterOfMealTemplateIngredientEntity = object :
        EntityInsertAdapter<MealTemplateIngredientEntity>() {
      // An id of 0 becomes NULL, so the database assigns the ingredient row id, as it does for
      // templates above.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `meal_template_ingredients` (`id`,`templateId`,`foodItemId`,`position`,`defaultAmountValue`,`amountUnit`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // position is an Int in the entity and is widened to Long for binding; the reader in
      // getIngredientsWithFood narrows it back with toInt. The amount unit is stored as converter
      // text.
      protected override fun bind(statement: SQLiteStatement, entity: MealTemplateIngredientEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.templateId)
        statement.bindLong(3, entity.foodItemId)
        statement.bindLong(4, entity.position.toLong())
        statement.bindDouble(5, entity.defaultAmountValue)
        statement.bindText(6, __converters.fromRecipeAmountUnit(entity.amountUnit))
      }
    }
  }

  /**
   * Returns the id reported for the new template row, which saveTemplate uses as the templateId of
   * every ingredient.
   */
  public override suspend fun insertTemplate(template: MealTemplateEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMealTemplateEntity.insertAndReturnId(_connection, template)
  }

  /**
   * Writes the whole list in one write transaction, so an exception from any row leaves none of
   * them stored.
   */
  public override suspend fun insertIngredients(ingredients: List<MealTemplateIngredientEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMealTemplateIngredientEntity.insert(_connection, ingredients)
  }

  /**
   * Wraps the interface's default saveTemplate so that the template write, the ingredient delete
   * and the ingredient insert share one transaction. If the insert throws, an edited template
   * keeps its old ingredients instead of ending up with none.
   */
  public override suspend fun saveTemplate(template: MealTemplateEntity, ingredients: List<MealTemplateIngredientEntity>): Long = performInTransactionSuspending(__db) {
    super.saveTemplate(template, ingredients)
  }

  public override fun observeTemplates(): Flow<List<MealTemplateEntity>> {
    val _sql: String = "SELECT * FROM meal_templates ORDER BY name COLLATE NOCASE ASC"
    // Ingredient and food changes also make the Flow emit, so summaries built from it follow them.
    return createFlow(__db, false, arrayOf("meal_templates", "meal_template_ingredients", "food_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<MealTemplateEntity> = mutableListOf<MealTemplateEntity>()
        while (_stmt.step()) {
          // The helper looks up column positions by name on each call, so the lookup repeats for
          // every row.
          _result.add(__readMealTemplateEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTemplate(id: Long): MealTemplateEntity? {
    val _sql: String = "SELECT * FROM meal_templates WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: MealTemplateEntity?
        if (_stmt.step()) {
          _result = __readMealTemplateEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a template's ingredients in position order, each with the food's name and nutrient
   * values.
   */
  public override suspend fun getIngredientsWithFood(templateId: Long): List<MealTemplateIngredientWithFood> {
    val _sql: String = """
        |
        |        SELECT i.id AS ingredientId, i.foodItemId, f.name AS foodName, i.position,
        |               i.defaultAmountValue, i.amountUnit, f.caloriesPer100g, f.proteinPer100g,
        |               f.fatPer100g, f.carbsPer100g, f.servingQuantity, f.packageQuantity
        |        FROM meal_template_ingredients i
        |        INNER JOIN food_items f ON i.foodItemId = f.id
        |        WHERE i.templateId = ?
        |        ORDER BY i.position ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, templateId)
        // The projection is fixed by the query, so the columns are read by position.
        val _result: MutableList<MealTemplateIngredientWithFood> = mutableListOf<MealTemplateIngredientWithFood>()
        while (_stmt.step()) {
          val _tmpServingQuantity: Double?
          if (_stmt.isNull(10)) {
            _tmpServingQuantity = null
          } else {
            _tmpServingQuantity = _stmt.getDouble(10)
          }
          val _tmpPackageQuantity: Double?
          if (_stmt.isNull(11)) {
            _tmpPackageQuantity = null
          } else {
            _tmpPackageQuantity = _stmt.getDouble(11)
          }
          // The arguments follow the SELECT order 0 to 11: ingredientId, foodItemId, foodName,
          // position, amount and unit, then the four per-100 g values and the two quantities.
          val _item: MealTemplateIngredientWithFood = MealTemplateIngredientWithFood(_stmt.getLong(0),_stmt.getLong(1),_stmt.getText(2),_stmt.getLong(3).toInt(),_stmt.getDouble(4),__converters.toRecipeAmountUnit(_stmt.getText(5)),_stmt.getDouble(6),_stmt.getDouble(7),_stmt.getDouble(8),_stmt.getDouble(9),_tmpServingQuantity,_tmpPackageQuantity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateTemplate(
    id: Long,
    name: String,
    defaultMealType: MealType,
    updatedAtEpochMs: Long,
  ): Unit {
    // Only the name, default meal type and update time change, and the creation time stays. An id
    // with no row changes nothing.
    val _sql: String = "UPDATE meal_templates SET name = ?, defaultMealType = ?, updatedAtEpochMs = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, name)
        _stmt.bindText(2, __converters.fromMealType(defaultMealType))
        _stmt.bindLong(3, updatedAtEpochMs)
        _stmt.bindLong(4, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every ingredient of one template; saveTemplate calls it before inserting the list
   * again.
   */
  public override suspend fun deleteIngredients(templateId: Long): Unit {
    val _sql: String = "DELETE FROM meal_template_ingredients WHERE templateId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, templateId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting a template whose id does not exist changes nothing and raises no error.
   */
  public override suspend fun deleteTemplate(id: Long): Unit {
    val _sql: String = "DELETE FROM meal_templates WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps the current row of any statement that returns all meal_templates columns; the caller must
   * already have stepped onto a row.
   */
  private fun __readMealTemplateEntity(_stmt: SQLiteStatement): MealTemplateEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfDefaultMealType: Int = getColumnIndexOrThrow(_stmt, "defaultMealType")
    val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
    val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
    return MealTemplateEntity(_stmt.getLong(_columnIndexOfId),_stmt.getText(_columnIndexOfName),__converters.toMealType(_stmt.getText(_columnIndexOfDefaultMealType)),_stmt.getLong(_columnIndexOfCreatedAtEpochMs),_stmt.getLong(_columnIndexOfUpdatedAtEpochMs))
  }

  /**
   * No type converters are requested from outside, because the class constructs Converters itself.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
