/*
 * Implements SupplementDao on Room's SQLite statement API. Insert and update use adapters built
 * once in init, and each adapter binds an entity's seven columns to fixed SQL. Both reads share
 * readAll, which maps the columns into entities by name. Writes run through performSuspending in a
 * transaction. observeAll wraps the same read in a flow, and getAll runs it once. Booleans are
 * stored as 0 and 1, and every prepared statement is closed in a finally block.
 */
package de.jalrevo.nozio.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class SupplementDao_Impl(
  __db: RoomDatabase,
) : SupplementDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert. It holds the INSERT text and the order in
   * which values are bound.
   */
  private val __insertAdapterOfSupplementPlanItemEntity: EntityInsertAdapter<SupplementPlanItemEntity>

  /**
   * Reused for every update. It binds the entity's id twice: once for the SET list and once for
   * the WHERE clause.
   */
  private val __updateAdapterOfSupplementPlanItemEntity:
      EntityDeleteOrUpdateAdapter<SupplementPlanItemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSupplementPlanItemEntity = object :
        EntityInsertAdapter<SupplementPlanItemEntity>() {
      // An id of 0 becomes NULL through `nullif`, so the database assigns the next row id.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `supplement_plan_items` (`id`,`name`,`dayPart`,`scheduledMinutesOfDay`,`amountValue`,`amountUnit`,`notificationEnabled`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Binding positions follow the column list in createQuery, from 1 for id to 7 for
      // notificationEnabled. dayPart and amountUnit are bound as the text the entity holds.
      protected override fun bind(statement: SQLiteStatement, entity: SupplementPlanItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.dayPart)
        statement.bindLong(4, entity.scheduledMinutesOfDay.toLong())
        statement.bindDouble(5, entity.amountValue)
        statement.bindText(6, entity.amountUnit)
        // SQLite has no boolean type, so true is stored as 1 and false as 0. readAll turns any
        // non-zero value back into true.
        val _tmp: Int = if (entity.notificationEnabled) 1 else 0
        statement.bindLong(7, _tmp.toLong())
      }
    }
    this.__updateAdapterOfSupplementPlanItemEntity = object :
        EntityDeleteOrUpdateAdapter<SupplementPlanItemEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `supplement_plan_items` SET `id` = ?,`name` = ?,`dayPart` = ?,`scheduledMinutesOfDay` = ?,`amountValue` = ?,`amountUnit` = ?,`notificationEnabled` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SupplementPlanItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.dayPart)
        statement.bindLong(4, entity.scheduledMinutesOfDay.toLong())
        statement.bindDouble(5, entity.amountValue)
        statement.bindText(6, entity.amountUnit)
        val _tmp: Int = if (entity.notificationEnabled) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        // Position 8 fills the WHERE clause with the same id as position 1. Because of this, the
        // SET of id never moves the row to another key.
        statement.bindLong(8, entity.id)
      }
    }
  }

  /**
   * The flow runs the query once at collection and again after each write to the table. The false
   * argument runs the query outside a transaction, and each run prepares and closes its own
   * statement.
   */
  public override fun observeAll(): Flow<List<SupplementPlanItemEntity>> {
    val _sql: String =
        "SELECT * FROM supplement_plan_items ORDER BY scheduledMinutesOfDay ASC, id ASC"
    // Re-queries whenever supplement_plan_items changes.
    return createFlow(__db, false, arrayOf("supplement_plan_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when readAll throws, for example on a missing
      // column.
      try {
        readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<SupplementPlanItemEntity> {
    val _sql: String =
        "SELECT * FROM supplement_plan_items ORDER BY scheduledMinutesOfDay ASC, id ASC"
    // This call is read-only and runs outside a transaction, because a single SELECT needs none.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the id of the new row.
   */
  public override suspend fun insert(item: SupplementPlanItemEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSupplementPlanItemEntity.insertAndReturnId(_connection, item)
  }

  /**
   * Changes the row with the item's id; with no such row nothing changes.
   */
  public override suspend fun update(item: SupplementPlanItemEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSupplementPlanItemEntity.handle(_connection, item)
  }

  /**
   * This call is writable and runs in a transaction, the same as insert and update.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM supplement_plan_items WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // step runs the DELETE once. A DELETE yields no rows, so its return value is not read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Shared by observeAll and getAll. Column indices are looked up by name once per query, so the
   * column order of SELECT * does not matter. A missing column throws before any row is read.
   */
  private fun readAll(_stmt: SQLiteStatement): List<SupplementPlanItemEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfDayPart: Int = getColumnIndexOrThrow(_stmt, "dayPart")
    val _columnIndexOfScheduledMinutesOfDay: Int = getColumnIndexOrThrow(_stmt,
        "scheduledMinutesOfDay")
    val _columnIndexOfAmountValue: Int = getColumnIndexOrThrow(_stmt, "amountValue")
    val _columnIndexOfAmountUnit: Int = getColumnIndexOrThrow(_stmt, "amountUnit")
    val _columnIndexOfNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "notificationEnabled")
    val _result: MutableList<SupplementPlanItemEntity> = mutableListOf()
    // step returns false after the last row. An empty table therefore yields an empty list, never
    // null.
    while (_stmt.step()) {
      // The constructor arguments are positional and must follow the entity's field order: id,
      // name, dayPart, scheduledMinutesOfDay, amountValue, amountUnit, notificationEnabled.
      val _item: SupplementPlanItemEntity = SupplementPlanItemEntity(
          _stmt.getLong(_columnIndexOfId),
          _stmt.getText(_columnIndexOfName),
          _stmt.getText(_columnIndexOfDayPart),
          _stmt.getLong(_columnIndexOfScheduledMinutesOfDay).toInt(),
          _stmt.getDouble(_columnIndexOfAmountValue),
          _stmt.getText(_columnIndexOfAmountUnit),
          _stmt.getLong(_columnIndexOfNotificationEnabled).toInt() != 0)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Lists the type converters this DAO needs. There are none, because every column is a plain
     * string, number or boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
