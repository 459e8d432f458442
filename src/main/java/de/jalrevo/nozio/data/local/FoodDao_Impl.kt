/*
 * Maps FoodItem objects to and from rows of the food_items table through Room's SQLite driver API,
 * implementing the FoodDao contract. Writes go through three statement adapters built once in
 * init: replace-insert, ignore-insert and update-by-id. Each adapter binds a FoodItem into the
 * same 16 positional parameters. Reads prepare a SELECT on the connection that performSuspending
 * hands over, look up every column index by name, and rebuild FoodItem objects row by row. Every
 * write runs with performSuspending's read-only flag false and its transaction flag true, and
 * every read uses the reverse. One Converters instance turns FoodSource into text and back for
 * both directions.
 */
package de.jalrevo.nozio.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Takes the RoomDatabase at construction and keeps it for every call, so one instance serves all
 * DAO methods. The statement adapters are created once here rather than on every call.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "WRONG_TYPE_SUPPRESS")
public class FoodDao_Impl(
  __db: RoomDatabase,
) : FoodDao {
  /**
   * Database that performSuspending draws a connection from for each operation; assigned in init
   * because the constructor parameter shares its name.
   */
  private val __db: RoomDatabase

  /**
   * Created here directly rather than supplied by the database, which is why getRequiredConverters
   * below returns an empty list; used by every bind and every row read for the source column.
   */
  private val __converters: Converters = Converters()

  /**
   * Replace-insert adapter, shared by insert and insertAllWithIds.
   */
  private val __insertAdapterOfFoodItem: EntityInsertAdapter<FoodItem>

  /**
   * Ignore-insert adapter, used only by insertAll, so a batch keeps existing rows that clash with
   * new ones instead of overwriting them.
   */
  private val __insertOrIgnoreAdapterOfFoodItem: EntityInsertAdapter<FoodItem>

  /**
   * Update adapter used by update; matches the row by the entity's id.
   */
  private val __updateAdapterOfFoodItem: EntityDeleteOrUpdateAdapter<FoodItem>
  /**
   * All three adapters capture __converters, so that field must already be initialised, which its
   * declaration above ensures before this block runs.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfFoodItem = object : EntityInsertAdapter<FoodItem>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so when id is the table's integer primary
      // key SQLite picks the next rowid. For example, id 0 gets a fresh key, while id 42 is stored
      // as 42. OR REPLACE deletes any row that conflicts on a unique key and writes the new one in
      // its place.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `food_items` (`id`,`name`,`brand`,`caloriesPer100g`,`proteinPer100g`,`fatPer100g`,`carbsPer100g`,`sugarPer100g`,`imageUrl`,`barcode`,`servingSize`,`servingQuantity`,`packageSize`,`packageQuantity`,`isFavorite`,`source`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions 1 to 16 follow the column list in the SQL above, so adding, removing
      // or reordering a column means changing the SQL and this bind together, and the same change
      // in the other two adapters.
      protected override fun bind(statement: SQLiteStatement, entity: FoodItem) {
        // The raw id is bound here, and the SQL's nullif decides whether it becomes a real key or
        // NULL.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        // Nullable text fields bind an explicit NULL rather than skipping the slot, because a
        // statement parameter left unbound would not reliably be NULL on reuse.
        val _tmpBrand: String? = entity.brand
        if (_tmpBrand == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpBrand)
        }
        // The five per-100g values are non-null doubles and are bound directly with no null
        // branch.
        statement.bindDouble(4, entity.caloriesPer100g)
        statement.bindDouble(5, entity.proteinPer100g)
        statement.bindDouble(6, entity.fatPer100g)
        statement.bindDouble(7, entity.carbsPer100g)
        statement.bindDouble(8, entity.sugarPer100g)
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpImageUrl)
        }
        val _tmpBarcode: String? = entity.barcode
        if (_tmpBarcode == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpBarcode)
        }
        val _tmpServingSize: String? = entity.servingSize
        if (_tmpServingSize == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpServingSize)
        }
        // Nullable numbers get the same null-or-value branch as the nullable text fields, using
        // bindDouble when a value is present.
        val _tmpServingQuantity: Double? = entity.servingQuantity
        if (_tmpServingQuantity == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpServingQuantity)
        }
        val _tmpPackageSize: String? = entity.packageSize
        if (_tmpPackageSize == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpPackageSize)
        }
        val _tmpPackageQuantity: Double? = entity.packageQuantity
        if (_tmpPackageQuantity == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpPackageQuantity)
        }
        // The boolean is stored as the integer 1 or 0; the readers below treat any nonzero value
        // as true.
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        // source is non-null and is stored as the text that the converter produces; the readers
        // pass it back through toFoodSource.
        statement.bindText(16, __converters.fromFoodSource(entity.source))
      }
    }
    this.__insertOrIgnoreAdapterOfFoodItem = object : EntityInsertAdapter<FoodItem>() {
      // Same columns and the same nullif id handling as the replace adapter, but OR IGNORE leaves
      // an existing conflicting row untouched and skips the new one.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `food_items` (`id`,`name`,`brand`,`caloriesPer100g`,`proteinPer100g`,`fatPer100g`,`carbsPer100g`,`sugarPer100g`,`imageUrl`,`barcode`,`servingSize`,`servingQuantity`,`packageSize`,`packageQuantity`,`isFavorite`,`source`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binding is identical to the replace adapter's, position for position, so the two must be
      // kept in step.
      protected override fun bind(statement: SQLiteStatement, entity: FoodItem) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmpBrand: String? = entity.brand
        if (_tmpBrand == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpBrand)
        }
        statement.bindDouble(4, entity.caloriesPer100g)
        statement.bindDouble(5, entity.proteinPer100g)
        statement.bindDouble(6, entity.fatPer100g)
        statement.bindDouble(7, entity.carbsPer100g)
        statement.bindDouble(8, entity.sugarPer100g)
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpImageUrl)
        }
        val _tmpBarcode: String? = entity.barcode
        if (_tmpBarcode == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpBarcode)
        }
        val _tmpServingSize: String? = entity.servingSize
        if (_tmpServingSize == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpServingSize)
        }
        val _tmpServingQuantity: Double? = entity.servingQuantity
        if (_tmpServingQuantity == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpServingQuantity)
        }
        val _tmpPackageSize: String? = entity.packageSize
        if (_tmpPackageSize == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpPackageSize)
        }
        val _tmpPackageQuantity: Double? = entity.packageQuantity
        if (_tmpPackageQuantity == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpPackageQuantity)
        }
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindText(16, __converters.fromFoodSource(entity.source))
      }
    }
    this.__updateAdapterOfFoodItem = object : EntityDeleteOrUpdateAdapter<FoodItem>() {
      // Sets all 16 columns, including id, and matches on id through a 17th parameter. OR ABORT
      // makes a constraint violation fail this statement and undo its changes.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `food_items` SET `id` = ?,`name` = ?,`brand` = ?,`caloriesPer100g` = ?,`proteinPer100g` = ?,`fatPer100g` = ?,`carbsPer100g` = ?,`sugarPer100g` = ?,`imageUrl` = ?,`barcode` = ?,`servingSize` = ?,`servingQuantity` = ?,`packageSize` = ?,`packageQuantity` = ?,`isFavorite` = ?,`source` = ? WHERE `id` = ?"

      // Positions 1 to 16 mirror the insert adapters; only the extra WHERE parameter differs.
      protected override fun bind(statement: SQLiteStatement, entity: FoodItem) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmpBrand: String? = entity.brand
        if (_tmpBrand == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpBrand)
        }
        statement.bindDouble(4, entity.caloriesPer100g)
        statement.bindDouble(5, entity.proteinPer100g)
        statement.bindDouble(6, entity.fatPer100g)
        statement.bindDouble(7, entity.carbsPer100g)
        statement.bindDouble(8, entity.sugarPer100g)
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpImageUrl)
        }
        val _tmpBarcode: String? = entity.barcode
        if (_tmpBarcode == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpBarcode)
        }
        val _tmpServingSize: String? = entity.servingSize
        if (_tmpServingSize == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpServingSize)
        }
        val _tmpServingQuantity: Double? = entity.servingQuantity
        if (_tmpServingQuantity == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpServingQuantity)
        }
        val _tmpPackageSize: String? = entity.packageSize
        if (_tmpPackageSize == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpPackageSize)
        }
        val _tmpPackageQuantity: Double? = entity.packageQuantity
        if (_tmpPackageQuantity == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpPackageQuantity)
        }
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindText(16, __converters.fromFoodSource(entity.source))
        // The WHERE key is the same id that was just bound into SET, so the row keeps its key. If
        // no row has this id, nothing changes and no error is raised.
        statement.bindLong(17, entity.id)
      }
    }
  }

  /**
   * Inserts one item with replace semantics and returns the row id that SQLite assigned; passing
   * id 0 yields a newly allocated id, and passing an existing id overwrites that row.
   */
  public override suspend fun insert(foodItem: FoodItem): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFoodItem.insertAndReturnId(_connection, foodItem)
  }

  /**
   * Inserts a batch with ignore semantics inside one transaction and returns one Long per input
   * item, in input order; an empty list inserts nothing.
   */
  public override suspend fun insertAll(foodItems: List<FoodItem>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertOrIgnoreAdapterOfFoodItem.insertAndReturnIdsList(_connection, foodItems)
  }

  /**
   * Uses the replace adapter for the whole batch, so the given ids are kept and rows sharing them
   * are overwritten; no ids are returned.
   */
  public override suspend fun insertAllWithIds(foodItems: List<FoodItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFoodItem.insert(_connection, foodItems)
  }

  /**
   * handle runs the update statement once for this item; the changed-row count it reports is not
   * passed back to the caller.
   */
  public override suspend fun update(foodItem: FoodItem): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFoodItem.handle(_connection, foodItem)
  }

  /**
   * Substring match on name, capped at 10 rows. There is no ORDER BY, so which 10 rows come back
   * is up to SQLite. SQLite's LIKE ignores case for ASCII letters, so "app" matches "Apple juice".
   * A % or _ inside query acts as a LIKE wildcard.
   */
  public override suspend fun searchByName(query: String): List<FoodItem> {
    // The pattern is built in SQL by concatenating '%' around the bound parameter, so the query
    // text itself never holds user input.
    val _sql: String = "SELECT * FROM food_items WHERE name LIKE '%' || ? || '%' LIMIT 10"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally so that it is released even when a column lookup or a
      // row read throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, query)
        // Indexes are resolved by name once, before stepping, because SELECT * returns columns in
        // table order. Any missing column throws here instead of producing a wrong read later.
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
        // An empty match leaves the loop without iterations and returns an empty list.
        val _result: MutableList<FoodItem> = mutableListOf<FoodItem>()
        // Each step advances to the next result row and returns false once rows run out.
        while (_stmt.step()) {
          val _item: FoodItem
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          // name is read without a null check, so this mapping relies on the column never holding
          // NULL.
          _tmpName = _stmt.getText(_columnIndexOfName)
          // Nullable columns are tested with isNull before reading, so SQL NULL becomes Kotlin
          // null rather than whatever the typed getter would return for NULL.
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpCaloriesPer100g: Double
          // The per-100g columns are read straight as doubles with no null check, matching their
          // non-null fields in FoodItem.
          _tmpCaloriesPer100g = _stmt.getDouble(_columnIndexOfCaloriesPer100g)
          val _tmpProteinPer100g: Double
          _tmpProteinPer100g = _stmt.getDouble(_columnIndexOfProteinPer100g)
          val _tmpFatPer100g: Double
          _tmpFatPer100g = _stmt.getDouble(_columnIndexOfFatPer100g)
          val _tmpCarbsPer100g: Double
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
          // The stored integer becomes a Boolean by comparing with zero: 1 gives true, 0 gives
          // false.
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpSource: FoodSource
          val _tmp_1: String
          // The stored text is turned back into a FoodSource by the converter; this is the inverse
          // of fromFoodSource used when binding.
          _tmp_1 = _stmt.getText(_columnIndexOfSource)
          _tmpSource = __converters.toFoodSource(_tmp_1)
          // Arguments are positional and must follow FoodItem's constructor parameter order; any
          // reordering there has to be made here and in every other reader.
          _item = FoodItem(_tmpId,_tmpName,_tmpBrand,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbsPer100g,_tmpSugarPer100g,_tmpImageUrl,_tmpBarcode,_tmpServingSize,_tmpServingQuantity,_tmpPackageSize,_tmpPackageQuantity,_tmpIsFavorite,_tmpSource)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a single item by primary key and returns null when no row has that id.
   */
  public override suspend fun getById(id: Long): FoodItem? {
    val _sql: String = "SELECT * FROM food_items WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as is, so a lookup with id 0 finds nothing unless a row was stored with
        // key 0.
        _stmt.bindLong(_argIndex, id)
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
        val _result: FoodItem?
        if (_stmt.step()) {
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
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpSource: FoodSource
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSource)
          _tmpSource = __converters.toFoodSource(_tmp_1)
          // Same column-to-constructor mapping as in searchByName, applied to the single matching
          // row.
          _result = FoodItem(_tmpId,_tmpName,_tmpBrand,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbsPer100g,_tmpSugarPer100g,_tmpImageUrl,_tmpBarcode,_tmpServingSize,_tmpServingQuantity,_tmpPackageSize,_tmpPackageQuantity,_tmpIsFavorite,_tmpSource)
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
   * Exact barcode match, so rows whose barcode is NULL never match. LIMIT 1 means that if several
   * rows share a barcode, the one SQLite returns first wins.
   */
  public override suspend fun getByBarcode(barcode: String): FoodItem? {
    val _sql: String = "SELECT * FROM food_items WHERE barcode = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The barcode is compared as text exactly, with no trimming or case folding.
        _stmt.bindText(_argIndex, barcode)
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
        val _result: FoodItem?
        if (_stmt.step()) {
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
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpSource: FoodSource
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSource)
          _tmpSource = __converters.toFoodSource(_tmp_1)
          _result = FoodItem(_tmpId,_tmpName,_tmpBrand,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbsPer100g,_tmpSugarPer100g,_tmpImageUrl,_tmpBarcode,_tmpServingSize,_tmpServingQuantity,_tmpPackageSize,_tmpPackageQuantity,_tmpIsFavorite,_tmpSource)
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
   * Returns every row, ordered by ascending id, with no limit, so the whole table is loaded into
   * memory.
   */
  public override suspend fun getAll(): List<FoodItem> {
    val _sql: String = "SELECT * FROM food_items ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // This query has no parameters, so the method moves straight to resolving column indexes.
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
        // Rows arrive in id order, so the list preserves ascending ids.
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
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpSource: FoodSource
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSource)
          _tmpSource = __converters.toFoodSource(_tmp_1)
          _item = FoodItem(_tmpId,_tmpName,_tmpBrand,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbsPer100g,_tmpSugarPer100g,_tmpImageUrl,_tmpBarcode,_tmpServingSize,_tmpServingQuantity,_tmpPackageSize,_tmpPackageQuantity,_tmpIsFavorite,_tmpSource)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most limit rows flagged as favourite, sorted by name with NOCASE, which folds only
   * ASCII letters. A negative limit means no upper bound in SQLite, and 0 returns an empty list.
   */
  public override suspend fun getFavorites(limit: Int): List<FoodItem> {
    // The filter tests for exactly 1, the value that the write paths in this class store for true.
    val _sql: String = "SELECT * FROM food_items WHERE isFavorite = 1 ORDER BY name COLLATE NOCASE ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // limit is widened to Long for binding; this is the only parameter of the query.
        _stmt.bindLong(_argIndex, limit.toLong())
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
        // Rows come back in case-insensitive name order, so "apple" and "Banana" sort as a then b.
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
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpSource: FoodSource
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSource)
          _tmpSource = __converters.toFoodSource(_tmp_1)
          _item = FoodItem(_tmpId,_tmpName,_tmpBrand,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbsPer100g,_tmpSugarPer100g,_tmpImageUrl,_tmpBarcode,_tmpServingSize,_tmpServingQuantity,_tmpPackageSize,_tmpPackageQuantity,_tmpIsFavorite,_tmpSource)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Picks rows that have no usable image URL but do have a non-blank barcode, oldest ids first, at
   * most limit rows. For example, imageUrl "  " with barcode "4000" is included, while barcode " "
   * excludes the row.
   */
  public override suspend fun getFoodsMissingImageUrl(limit: Int): List<FoodItem> {
    // trimMargin strips each line up to and including the leading |; the leftover blank lines and
    // spaces do not change the SQL.
    val _sql: String = """
        |
        |        SELECT * FROM food_items
        |        WHERE (imageUrl IS NULL OR TRIM(imageUrl) = '')
        |          AND barcode IS NOT NULL
        |          AND TRIM(barcode) != ''
        |        ORDER BY id ASC
        |        LIMIT ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // limit is the only bound parameter; the filter conditions are fixed in the SQL.
        _stmt.bindLong(_argIndex, limit.toLong())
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
        // Each returned item still carries its blank or null imageUrl and its barcode, mapped the
        // same way as in the other readers.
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
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpSource: FoodSource
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSource)
          _tmpSource = __converters.toFoodSource(_tmp_1)
          _item = FoodItem(_tmpId,_tmpName,_tmpBrand,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbsPer100g,_tmpSugarPer100g,_tmpImageUrl,_tmpBarcode,_tmpServingSize,_tmpServingQuantity,_tmpPackageSize,_tmpPackageQuantity,_tmpIsFavorite,_tmpSource)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the favourite flag of one row. An id that does not exist updates nothing and raises no
   * error.
   */
  public override suspend fun setFavorite(foodId: Long, isFavorite: Boolean): Unit {
    val _sql: String = "UPDATE food_items SET isFavorite = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Converts the Boolean to 1 or 0 exactly as the entity adapters do, so getFavorites'
        // isFavorite = 1 filter sees the change.
        val _tmp: Int = if (isFavorite) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        // The id fills the second placeholder, in the WHERE clause.
        _argIndex = 2
        _stmt.bindLong(_argIndex, foodId)
        // One step executes the UPDATE; the number of changed rows is not checked.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of food_items inside a transaction; the table itself stays.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM food_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE, and nothing is read back.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports no converters for the database to supply, because __converters is constructed inside
   * this class.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
