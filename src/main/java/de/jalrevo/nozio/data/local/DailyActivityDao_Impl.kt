/*
 * Stores and reads per-day activity rows (date, step count, optional weight, optional body-fat
 * percentage) in the `daily_activity` table through Room. Dates pass through `__converters` as
 * text in both directions: `fromLocalDate` when binding parameters or inserting, `toLocalDate`
 * when reading rows back. Writes go through a shared insert adapter inside a suspending write
 * transaction. Reads either run once through `performSuspending` or are wrapped by `createFlow`,
 * which re-runs the query whenever Room reports a change to `daily_activity`. Every read maps rows
 * the same way, turning SQL NULL in the two measurement columns into Kotlin null.
 */
package de.jalrevo.nozio.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class DailyActivityDao_Impl(
  __db: RoomDatabase,
) : DailyActivityDao {
  /**
   * Database that every query and write runs against; it is assigned once in `init` from the
   * constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * A single converter instance handles all date mapping, so a date written by `upsert` and a date
   * bound in a query produce the same text and can match with `=`, `<=` and `BETWEEN`.
   */
  private val __converters: Converters = Converters()

  /**
   * Built once in `init` and reused by `upsert` and `upsertAll`, so both write paths share one SQL
   * text and one binding order.
   */
  private val __insertAdapterOfDailyActivity: EntityInsertAdapter<DailyActivity>

  init {
    this.__db = __db
    this.__insertAdapterOfDailyActivity = object : EntityInsertAdapter<DailyActivity>() {
      // The column order here fixes the placeholder positions that `bind` fills, 1 to 4. OR
      // REPLACE means a write that conflicts with an existing row's key replaces that row instead
      // of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `daily_activity` (`date`,`steps`,`weightKg`,`bodyFatPercent`) VALUES (?,?,?,?)"

      // Fills the four placeholders from one entity. Changing the column list in `createQuery`
      // requires the same change to these indices.
      protected override fun bind(statement: SQLiteStatement, entity: DailyActivity) {
        val _tmp: String = __converters.fromLocalDate(entity.date)
        statement.bindText(1, _tmp)
        // Steps are non-nullable in the entity, so they are always bound and never stored as NULL
        // by this adapter.
        statement.bindLong(2, entity.steps)
        val _tmpWeightKg: Double? = entity.weightKg
        // A missing weight is stored as SQL NULL rather than a number. The `IS NOT NULL` filters
        // in the history and latest-entry queries depend on this.
        if (_tmpWeightKg == null) {
          statement.bindNull(3)
        } else {
          statement.bindDouble(3, _tmpWeightKg)
        }
        val _tmpBodyFatPercent: Double? = entity.bodyFatPercent
        // Body fat follows the same null rule as weight, so a day can hold a weight with no body
        // fat, or the reverse.
        if (_tmpBodyFatPercent == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpBodyFatPercent)
        }
      }
    }
  }

  /**
   * Writes one row in a read-write transaction (the second argument is read-only false, the third
   * is in-transaction true). Observers created with `createFlow` on `daily_activity` are then
   * re-run.
   */
  public override suspend fun upsert(activity: DailyActivity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfDailyActivity.insert(_connection, activity)
  }

  /**
   * Inserts the whole list in one transaction, so a failure on any row rolls back the rows before
   * it. If two entries in the list share a key, the later one wins under OR REPLACE. An empty list
   * writes nothing.
   */
  public override suspend fun upsertAll(activities: List<DailyActivity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfDailyActivity.insert(_connection, activities)
  }

  /**
   * Emits the row for one date, or null while none exists, and emits again after each change to
   * the table. For example, after `upsert` of a row for that date, the flow moves from null to the
   * new row.
   */
  public override fun getByDate(date: LocalDate): Flow<DailyActivity?> {
    val _sql: String = "SELECT * FROM daily_activity WHERE date = ? LIMIT 1"
    // The table list tells Room which invalidations re-run this block. The `false` means the query
    // does not run inside a transaction.
    return createFlow(__db, false, arrayOf("daily_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __converters.fromLocalDate(date)
        _stmt.bindText(_argIndex, _tmp)
        // Column positions are looked up by name because of `SELECT *`. The lookup throws if the
        // table lacks any of these four columns, so renaming a column in the entity without
        // changing these names fails at query time.
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: DailyActivity?
        if (_stmt.step()) {
          val _tmp_1: LocalDate
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfDate)
          _tmp_1 = __converters.toLocalDate(_tmp_2)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _result = DailyActivity(_tmp_1,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed on both the normal path and the exception path, so each run of
        // the flow leaves no statement open.
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows with dates from `startDate` to `endDate`, both included by `BETWEEN`, in
   * ascending order. With `startDate` after `endDate` the list is empty. Both the range test and
   * the ordering compare the converted text, so they follow calendar order only as far as that
   * text sorts the same way.
   */
  public override fun getInRange(startDate: LocalDate, endDate: LocalDate):
      Flow<List<DailyActivity>> {
    val _sql: String = "SELECT * FROM daily_activity WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    return createFlow(__db, false, arrayOf("daily_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __converters.fromLocalDate(startDate)
        _stmt.bindText(_argIndex, _tmp)
        // Parameter 2 is the upper bound. Swapping the order of the two binds would reverse the
        // range and typically return nothing.
        _argIndex = 2
        val _tmp_1: String = __converters.fromLocalDate(endDate)
        _stmt.bindText(_argIndex, _tmp_1)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        // Starts empty and fills one item per row in `step` order. A table with no matching rows
        // therefore emits an empty list, not null.
        val _result: MutableList<DailyActivity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DailyActivity
          val _tmpDate: LocalDate
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp_2)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _item = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of `getByDate`. It suspends, reads once and returns without observing later
   * changes. The arguments open a read-only connection without a transaction.
   */
  public override suspend fun getByDateNow(date: LocalDate): DailyActivity? {
    val _sql: String = "SELECT * FROM daily_activity WHERE date = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __converters.fromLocalDate(date)
        _stmt.bindText(_argIndex, _tmp)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: DailyActivity?
        if (_stmt.step()) {
          val _tmpDate: LocalDate
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp_1)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _result = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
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
   * Only rows with a recorded weight, oldest first. Days with only steps or only body fat are
   * skipped, yet their body fat is still mapped when a weight is present.
   */
  public override fun getWeightHistory(): Flow<List<DailyActivity>> {
    val _sql: String = "SELECT * FROM daily_activity WHERE weightKg IS NOT NULL ORDER BY date ASC"
    return createFlow(__db, false, arrayOf("daily_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: MutableList<DailyActivity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DailyActivity
          val _tmpDate: LocalDate
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _item = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Mirror of the weight history for body fat. Rows qualify only by a non-null body fat, and their
   * weight may still be null.
   */
  public override fun getBodyFatHistory(): Flow<List<DailyActivity>> {
    val _sql: String =
        "SELECT * FROM daily_activity WHERE bodyFatPercent IS NOT NULL ORDER BY date ASC"
    return createFlow(__db, false, arrayOf("daily_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: MutableList<DailyActivity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DailyActivity
          val _tmpDate: LocalDate
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _item = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest row that has a weight, from `DESC` plus `LIMIT 1`. For example, with weights on the 3rd
   * and 7th and only steps on the 9th, the flow emits the row for the 7th, and null when no weight
   * has ever been stored.
   */
  public override fun getLatestWeightEntry(): Flow<DailyActivity?> {
    val _sql: String =
        "SELECT * FROM daily_activity WHERE weightKg IS NOT NULL ORDER BY date DESC LIMIT 1"
    return createFlow(__db, false, arrayOf("daily_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: DailyActivity?
        if (_stmt.step()) {
          val _tmpDate: LocalDate
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _result = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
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
   * Same as `getLatestWeightEntry`, but bounded by `date <= ?`, so the row for the given date
   * itself counts. It returns the weight in effect on that day, or null if none was recorded on or
   * before it.
   */
  public override fun getLatestWeightEntryUpTo(date: LocalDate): Flow<DailyActivity?> {
    val _sql: String =
        "SELECT * FROM daily_activity WHERE weightKg IS NOT NULL AND date <= ? ORDER BY date DESC LIMIT 1"
    return createFlow(__db, false, arrayOf("daily_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __converters.fromLocalDate(date)
        // This is the only parameter. It is compared as converted text against the stored `date`
        // column.
        _stmt.bindText(_argIndex, _tmp)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: DailyActivity?
        if (_stmt.step()) {
          val _tmpDate: LocalDate
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp_1)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _result = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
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
   * Newest row with a body fat value, or null when none exists. Weight on that row may be null.
   */
  public override fun getLatestBodyFatEntry(): Flow<DailyActivity?> {
    val _sql: String =
        "SELECT * FROM daily_activity WHERE bodyFatPercent IS NOT NULL ORDER BY date DESC LIMIT 1"
    return createFlow(__db, false, arrayOf("daily_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: DailyActivity?
        if (_stmt.step()) {
          val _tmpDate: LocalDate
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _result = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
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
   * Body-fat counterpart of `getLatestWeightEntryUpTo`. The bound is inclusive, and a later
   * body-fat row never replaces an earlier one when the given date falls before it.
   */
  public override fun getLatestBodyFatEntryUpTo(date: LocalDate): Flow<DailyActivity?> {
    val _sql: String =
        "SELECT * FROM daily_activity WHERE bodyFatPercent IS NOT NULL AND date <= ? ORDER BY date DESC LIMIT 1"
    return createFlow(__db, false, arrayOf("daily_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __converters.fromLocalDate(date)
        _stmt.bindText(_argIndex, _tmp)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: DailyActivity?
        if (_stmt.step()) {
          val _tmpDate: LocalDate
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp_1)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _result = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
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
   * Reads every row once, oldest first, as a plain list with no further updates. An empty table
   * yields an empty list.
   */
  public override suspend fun getAll(): List<DailyActivity> {
    val _sql: String = "SELECT * FROM daily_activity ORDER BY date ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfBodyFatPercent: Int = getColumnIndexOrThrow(_stmt, "bodyFatPercent")
        val _result: MutableList<DailyActivity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DailyActivity
          val _tmpDate: LocalDate
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDate)
          _tmpDate = __converters.toLocalDate(_tmp)
          val _tmpSteps: Long
          _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpBodyFatPercent: Double?
          if (_stmt.isNull(_columnIndexOfBodyFatPercent)) {
            _tmpBodyFatPercent = null
          } else {
            _tmpBodyFatPercent = _stmt.getDouble(_columnIndexOfBodyFatPercent)
          }
          _item = DailyActivity(_tmpDate,_tmpSteps,_tmpWeightKg,_tmpBodyFatPercent)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row inside a write transaction. Open flows on `daily_activity` then re-run and
   * emit null or empty lists.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM daily_activity"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE produces no result rows, so the single `step` only executes it and its return
        // value is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because `__converters` is created directly in this class rather than
     * supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
