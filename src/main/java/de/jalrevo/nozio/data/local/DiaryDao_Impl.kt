/*
 * Reads and writes diary entries through Room's connection API, and joins them to food_items both
 * for display and for food suggestions. Writes go through performSuspending as a write inside a
 * transaction, and one-off reads use a read-only call. The two observing methods wrap their query
 * in createFlow, so it runs again whenever a listed table changes. Every statement is prepared on
 * the connection it is given, bound by position, stepped and closed in a finally block. Dates,
 * meal types and food sources all pass through one shared Converters instance, and a single insert
 * adapter built in the constructor serves both insert paths.
 */
package de.jalrevo.nozio.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import java.time.LocalDate
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room data-access implementation for the `diary_entries` table. Dates and meal types are bound
 * through [Converters], so they are compared as the same text that was stored.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class DiaryDao_Impl(
  __db: RoomDatabase,
) : DiaryDao {
  /**
   * The database every statement runs against; it is set once in the constructor and never
   * reassigned.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance is shared by all methods, so stored text and query parameters come from
   * the same mapping in both directions.
   */
  private val __converters: Converters = Converters()

  /**
   * Built once in init and reused by insert and insertAll. Its SQL text and bind order live
   * together, so a column added to the table needs a change in both places.
   */
  private val __insertAdapterOfDiaryEntry: EntityInsertAdapter<DiaryEntry>
  init {
    this.__db = __db
    // The adapter pairs the INSERT text with a bind function; insertAndReturnId and insert call
    // bind once for each entity.
    this.__insertAdapterOfDiaryEntry = object : EntityInsertAdapter<DiaryEntry>() {
      // An id of 0 becomes NULL through `nullif(?, 0)`, so the database assigns the row id. OR
      // ABORT fails the insert when the food item does not exist (foreign key).
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `diary_entries` (`id`,`date`,`mealType`,`foodItemId`,`amountInGrams`) VALUES (nullif(?, 0),?,?,?,?)"

      // Bind positions must follow the column list in createQuery. SQLite's flexible typing means
      // that swapping two binds can store a value in the wrong column without raising any error.
      protected override fun bind(statement: SQLiteStatement, entity: DiaryEntry) {
        statement.bindLong(1, entity.id)
        // The date is written as the converter's text, which is the same form
        // getEntriesWithFoodForDate binds for its equality test and observeTrackedDates sorts on.
        val _tmp: String = __converters.fromLocalDate(entity.date)
        statement.bindText(2, _tmp)
        statement.bindText(3, __converters.fromMealType(entity.mealType))
        statement.bindLong(4, entity.foodItemId)
        statement.bindDouble(5, entity.amountInGrams)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the row id reported for the inserted row, so
   * callers can keep it as the entry's id.
   */
  public override suspend fun insert(entry: DiaryEntry): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDiaryEntry.insertAndReturnId(_connection, entry)
  }

  /**
   * Returns a Flow that yields, for one date, every diary entry together with the nutrient and
   * display fields of its food. Entries whose food row is gone are dropped by the inner join
   * rather than returned with empty food fields.
   */
  public override fun getEntriesWithFoodForDate(date: LocalDate): Flow<List<DiaryEntryWithFood>> {
    // COALESCE turns a NULL carbsPer100g into 0.0 because that column is later read with getDouble
    // and no null check, unlike imageUrl and the serving and package fields. Rows come back in
    // ascending entry id.
    val _sql: String = """
        |
        |        SELECT e.id AS entryId, e.date, e.mealType, e.foodItemId, e.amountInGrams,
        |               f.name AS foodName, f.caloriesPer100g, f.proteinPer100g, f.fatPer100g,
        |               COALESCE(f.carbsPer100g, 0.0) AS carbsPer100g,
        |               f.imageUrl, f.servingSize, f.servingQuantity, f.packageSize, f.packageQuantity,
        |               f.isFavorite, f.source
        |        FROM diary_entries e
        |        INNER JOIN food_items f ON e.foodItemId = f.id
        |        WHERE e.date = ?
        |        ORDER BY e.id ASC
        |        
        """.trimMargin()
    // Both tables are observed, so a changed food value also makes the Flow emit again.
    return createFlow(__db, false, arrayOf("diary_entries", "food_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally whether the loop completes or throws.
      try {
        var _argIndex: Int = 1
        // The date is turned into the same text form used when the row was stored. A date with no
        // entries yields an empty list, not null.
        val _tmp: String = __converters.fromLocalDate(date)
        _stmt.bindText(_argIndex, _tmp)
        // The projection is fixed by the query, so the columns are read by position.
        val _columnIndexOfEntryId: Int = 0
        val _columnIndexOfDate: Int = 1
        val _columnIndexOfMealType: Int = 2
        val _columnIndexOfFoodItemId: Int = 3
        val _columnIndexOfAmountInGrams: Int = 4
        val _columnIndexOfFoodName: Int = 5
        val _columnIndexOfCaloriesPer100g: Int = 6
        val _columnIndexOfProteinPer100g: Int = 7
        val _columnIndexOfFatPer100g: Int = 8
        val _columnIndexOfCarbsPer100g: Int = 9
        val _columnIndexOfImageUrl: Int = 10
        val _columnIndexOfServingSize: Int = 11
        val _columnIndexOfServingQuantity: Int = 12
        val _columnIndexOfPackageSize: Int = 13
        val _columnIndexOfPackageQuantity: Int = 14
        val _columnIndexOfIsFavorite: Int = 15
        // There are seventeen columns at positions 0 to 16. Adding a column in the middle of the
        // SELECT list shifts every later constant, so the query and these values must be edited
        // together.
        val _columnIndexOfSource: Int = 16
        val _result: MutableList<DiaryEntryWithFood> = mutableListOf<DiaryEntryWithFood>()
        // step returns false once the last row has been read, so a date with zero matches skips
        // the loop and returns an empty list.
        while (_stmt.step()) {
          val _item: DiaryEntryWithFood
          val _tmpEntryId: Long
          _tmpEntryId = _stmt.getLong(_columnIndexOfEntryId)
          val _tmpDate: LocalDate
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp_1)
          val _tmpMealType: MealType
          _tmpMealType = __converters.toMealType(_stmt.getText(_columnIndexOfMealType))
          val _tmpFoodItemId: Long
          _tmpFoodItemId = _stmt.getLong(_columnIndexOfFoodItemId)
          val _tmpAmountInGrams: Double
          _tmpAmountInGrams = _stmt.getDouble(_columnIndexOfAmountInGrams)
          val _tmpFoodName: String
          _tmpFoodName = _stmt.getText(_columnIndexOfFoodName)
          val _tmpCaloriesPer100g: Double
          _tmpCaloriesPer100g = _stmt.getDouble(_columnIndexOfCaloriesPer100g)
          val _tmpProteinPer100g: Double
          _tmpProteinPer100g = _stmt.getDouble(_columnIndexOfProteinPer100g)
          val _tmpFatPer100g: Double
          _tmpFatPer100g = _stmt.getDouble(_columnIndexOfFatPer100g)
          val _tmpCarbsPer100g: Double
          _tmpCarbsPer100g = _stmt.getDouble(_columnIndexOfCarbsPer100g)
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpServingSize: String?
          if (_stmt.isNull(_columnIndexOfServingSize)) {
            _tmpServingSize = null
          } else {
            _tmpServingSize = _stmt.getText(_columnIndexOfServingSize)
          }
          val _tmpServingQuantity: Double?
          if (_stmt.isNull(_columnIndexOfServingQuantity)) {
            _tmpServingQuantity = null
          } else {
            _tmpServingQuantity = _stmt.getDouble(_columnIndexOfServingQuantity)
          }
          val _tmpPackageSize: String?
          if (_stmt.isNull(_columnIndexOfPackageSize)) {
            _tmpPackageSize = null
          } else {
            _tmpPackageSize = _stmt.getText(_columnIndexOfPackageSize)
          }
          val _tmpPackageQuantity: Double?
          if (_stmt.isNull(_columnIndexOfPackageQuantity)) {
            _tmpPackageQuantity = null
          } else {
            _tmpPackageQuantity = _stmt.getDouble(_columnIndexOfPackageQuantity)
          }
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          // SQLite has no boolean type and isFavorite is stored as an integer, so any nonzero
          // value, not only 1, reads as true.
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpSource: FoodSource
          // source is read without a null check, so the food row must hold text that the converter
          // accepts.
          _tmpSource = __converters.toFoodSource(_stmt.getText(_columnIndexOfSource))
          // The constructor arguments are positional and must follow DiaryEntryWithFood's
          // parameter order. The entry id comes from the aliased e.id and is a separate value from
          // foodItemId.
          _item = DiaryEntryWithFood(_tmpEntryId,_tmpDate,_tmpMealType,_tmpFoodItemId,_tmpAmountInGrams,_tmpFoodName,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbsPer100g,_tmpImageUrl,_tmpServingSize,_tmpServingQuantity,_tmpPackageSize,_tmpPackageQuantity,_tmpIsFavorite,_tmpSource)
          _result.add(_item)
        }
        // The list is the lambda's value, which createFlow emits. A later change to diary_entries
        // or food_items runs the whole block again and emits a fresh list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits each date that has at least one entry, once, newest first, and emits again after any
   * change to diary_entries. The ordering compares the stored text, so it matches calendar order
   * only as far as the converter's text sorts that way; for text such as yyyy-MM-dd the two orders
   * agree.
   */
  public override fun observeTrackedDates(): Flow<List<LocalDate>> {
    val _sql: String = "SELECT DISTINCT date FROM diary_entries ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("diary_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<LocalDate> = mutableListOf<LocalDate>()
        while (_stmt.step()) {
          val _item: LocalDate
          val _tmp: String
          // Only one column is selected, so position 0 is the date.
          _tmp = _stmt.getText(0)
          _item = __converters.toLocalDate(_tmp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every row of diary_entries without joining food_items, read-only and outside a
   * transaction. No ORDER BY is given, so the row order is whatever SQLite returns.
   */
  public override suspend fun getAllRaw(): List<DiaryEntry> {
    val _sql: String = "SELECT * FROM diary_entries"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SELECT * leaves the column order to the table definition, so positions are looked up by
        // name. A renamed or missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfFoodItemId: Int = getColumnIndexOrThrow(_stmt, "foodItemId")
        val _columnIndexOfAmountInGrams: Int = getColumnIndexOrThrow(_stmt, "amountInGrams")
        val _result: MutableList<DiaryEntry> = mutableListOf<DiaryEntry>()
        while (_stmt.step()) {
          val _item: DiaryEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: LocalDate
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp)
          val _tmpMealType: MealType
          _tmpMealType = __converters.toMealType(_stmt.getText(_columnIndexOfMealType))
          val _tmpFoodItemId: Long
          _tmpFoodItemId = _stmt.getLong(_columnIndexOfFoodItemId)
          val _tmpAmountInGrams: Double
          _tmpAmountInGrams = _stmt.getDouble(_columnIndexOfAmountInGrams)
          _item = DiaryEntry(_tmpId,_tmpDate,_tmpMealType,_tmpFoodItemId,_tmpAmountInGrams)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All entries go through the same adapter as insert, inside one write transaction. A row that
   * fails, for example one with an unknown foodItemId, ends the call with an exception and the
   * transaction is rolled back instead of keeping only the rows before it.
   */
  public override suspend fun insertAll(entries: List<DiaryEntry>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDiaryEntry.insert(_connection, entries)
  }

  /**
   * Removes every diary entry and leaves food items untouched; any open Flow over diary_entries
   * emits afterwards.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM diary_entries"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the amount of one entry; an id that matches no row changes nothing and raises no
   * error. Bind positions follow the placeholder order, with the amount first and the id second.
   */
  public override suspend fun updateAmountInGrams(entryId: Long, amountInGrams: Double): Unit {
    val _sql: String = "UPDATE diary_entries SET amountInGrams = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, amountInGrams)
        _argIndex = 2
        _stmt.bindLong(_argIndex, entryId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves one entry to another date and meal. Both values go through the converter, so later date
   * lookups match the new text exactly.
   */
  public override suspend fun updateDateAndMealType(
    entryId: Long,
    date: LocalDate,
    mealType: MealType,
  ): Unit {
    val _sql: String = "UPDATE diary_entries SET date = ?, mealType = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __converters.fromLocalDate(date)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        _stmt.bindText(_argIndex, __converters.fromMealType(mealType))
        _argIndex = 3
        _stmt.bindLong(_argIndex, entryId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the rows whose id equals entryId; an id with no match is a no-op.
   */
  public override suspend fun deleteById(entryId: Long): Unit {
    val _sql: String = "DELETE FROM diary_entries WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, entryId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Foods ranked by the latest date they were logged; `limit` caps the list.
   */
  public override suspend fun getRecentlyAddedFoods(limit: Int): List<FoodItem> {
    // The inner join leaves out foods that were never logged. GROUP BY folds each food's entries
    // into one row, so MAX(e.date) is that food's latest logged date. For example, a food logged
    // on the newest date of all ranks first, and two foods last logged on the same day are ordered
    // by their highest entry id.
    val _sql: String = """
        |
        |        SELECT f.* FROM food_items f
        |        INNER JOIN diary_entries e ON f.id = e.foodItemId
        |        GROUP BY f.id
        |        ORDER BY MAX(e.date) DESC, MAX(e.id) DESC
        |        LIMIT ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // limit is bound as an integer; SQLite returns no rows for 0 and treats a negative value
        // as no limit.
        _stmt.bindLong(_argIndex, limit.toLong())
        // The statement is bound but not yet stepped, and the shared reader steps it through to
        // the end.
        __readFoodItems(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Foods ranked by their number of diary entries; `limit` caps the list.
   */
  public override suspend fun getFrequentlyAddedFoods(limit: Int): List<FoodItem> {
    // COUNT(e.id) is the number of diary entries per food. For example, a food with 5 entries
    // ranks above one with 3, and two foods with 3 entries each are ordered by their latest logged
    // date.
    val _sql: String = """
        |
        |        SELECT f.* FROM food_items f
        |        INNER JOIN diary_entries e ON f.id = e.foodItemId
        |        GROUP BY f.id
        |        ORDER BY COUNT(e.id) DESC, MAX(e.date) DESC
        |        LIMIT ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        __readFoodItems(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /** Reads the rows of a `SELECT f.* FROM food_items f` query. */
  private fun __readFoodItems(_stmt: SQLiteStatement): List<FoodItem> {
    // The index lookup runs once per call, before the first step, and throws if a food_items
    // column is missing from the result.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
    val _columnIndexOfCaloriesPer100g: Int = getColumnIndexOrThrow(_stmt, "caloriesPer100g")
    val _columnIndexOfProteinPer100g: Int = getColumnIndexOrThrow(_stmt, "proteinPer100g")
    val _columnIndexOfFatPer100g: Int = getColumnIndexOrThrow(_stmt, "fatPer100g")
    val _columnIndexOfCarbsPer100g: Int = getColumnIndexOrThrow(_stmt, "carbsPer100g")
    val _columnIndexOfSugarPer100g: Int = getColumnIndexOrThrow(_stmt, "sugarPer100g")
    val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
    val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
    val _columnIndexOfServingSize: Int = getColumnIndexOrThrow(_stmt, "servingSize")
    val _columnIndexOfServingQuantity: Int = getColumnIndexOrThrow(_stmt, "servingQuantity")
    val _columnIndexOfPackageSize: Int = getColumnIndexOrThrow(_stmt, "packageSize")
    val _columnIndexOfPackageQuantity: Int = getColumnIndexOrThrow(_stmt, "packageQuantity")
    val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
    val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
    val _result: MutableList<FoodItem> = mutableListOf<FoodItem>()
    while (_stmt.step()) {
      val _item: FoodItem
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      val _tmpName: String
      _tmpName = _stmt.getText(_columnIndexOfName)
      val _tmpBrand: String?
      if (_stmt.isNull(_columnIndexOfBrand)) {
        _tmpBrand = null
      } else {
        _tmpBrand = _stmt.getText(_columnIndexOfBrand)
      }
      val _tmpCaloriesPer100g: Double
      _tmpCaloriesPer100g = _stmt.getDouble(_columnIndexOfCaloriesPer100g)
      val _tmpProteinPer100g: Double
      _tmpProteinPer100g = _stmt.getDouble(_columnIndexOfProteinPer100g)
      val _tmpFatPer100g: Double
      _tmpFatPer100g = _stmt.getDouble(_columnIndexOfFatPer100g)
      val _tmpCarbsPer100g: Double
      // carbs and sugar are read without null checks because FoodItem declares them non-null.
      _tmpCarbsPer100g = _stmt.getDouble(_columnIndexOfCarbsPer100g)
      val _tmpSugarPer100g: Double
      _tmpSugarPer100g = _stmt.getDouble(_columnIndexOfSugarPer100g)
      val _tmpImageUrl: String?
      if (_stmt.isNull(_columnIndexOfImageUrl)) {
        _tmpImageUrl = null
      } else {
        _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
      }
      val _tmpBarcode: String?
      if (_stmt.isNull(_columnIndexOfBarcode)) {
        _tmpBarcode = null
      } else {
        _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
      }
      val _tmpServingSize: String?
      if (_stmt.isNull(_columnIndexOfServingSize)) {
        _tmpServingSize = null
      } else {
        _tmpServingSize = _stmt.getText(_columnIndexOfServingSize)
      }
      val _tmpServingQuantity: Double?
      if (_stmt.isNull(_columnIndexOfServingQuantity)) {
        _tmpServingQuantity = null
      } else {
        _tmpServingQuantity = _stmt.getDouble(_columnIndexOfServingQuantity)
      }
      val _tmpPackageSize: String?
      if (_stmt.isNull(_columnIndexOfPackageSize)) {
        _tmpPackageSize = null
      } else {
        _tmpPackageSize = _stmt.getText(_columnIndexOfPackageSize)
      }
      val _tmpPackageQuantity: Double?
      if (_stmt.isNull(_columnIndexOfPackageQuantity)) {
        _tmpPackageQuantity = null
      } else {
        _tmpPackageQuantity = _stmt.getDouble(_columnIndexOfPackageQuantity)
      }
      val _tmpIsFavorite: Boolean
      val _tmp: Int
      // Any nonzero stored value counts as a favourite.
      _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
      _tmpIsFavorite = _tmp != 0
      val _tmpSource: FoodSource
      val _tmp_1: String
      _tmp_1 = _stmt.getText(_columnIndexOfSource)
      _tmpSource = __converters.toFoodSource(_tmp_1)
      // The positional arguments must follow FoodItem's parameter order, which puts brand third
      // and sugar after carbs.
      _item = FoodItem(_tmpId,_tmpName,_tmpBrand,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbsPer100g,_tmpSugarPer100g,_tmpImageUrl,_tmpBarcode,_tmpServingSize,_tmpServingQuantity,_tmpPackageSize,_tmpPackageQuantity,_tmpIsFavorite,_tmpSource)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * No type converters are requested from outside, because the class constructs Converters
     * itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
