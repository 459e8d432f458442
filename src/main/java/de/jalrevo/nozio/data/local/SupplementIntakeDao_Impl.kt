/*
 * Stores and reads supplement intake rows in the supplement_intakes table through a Room database,
 * one row per date and supplement. Writes go through performSuspending in a read-write
 * transaction. getAllRaw reads without a transaction, and observeTakenSupplementIds returns a Flow
 * that reruns its query whenever that table changes. Dates cross the SQL boundary as text through
 * the shared Converters instance, so binding and reading must use the same converter pair.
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

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class SupplementIntakeDao_Impl(
  private val db: RoomDatabase
) : SupplementIntakeDao {
  /**
   * A single Converters instance handles all date binding and reading in this class.
   */
  private val converters: Converters = Converters()

  private val insertAdapter: EntityInsertAdapter<SupplementIntakeEntity> = object :
      EntityInsertAdapter<SupplementIntakeEntity>() {
    // OR REPLACE with the (date, supplementId) primary key turns insert into an upsert. For
    // example, inserting date D with supplement 7 at time 1000, then again at 2000, leaves one row
    // with takenAtEpochMs 2000.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `supplement_intakes` (`date`,`supplementId`,`takenAtEpochMs`) VALUES (?,?,?)"

    // Bind indexes 1 to 3 follow the column order in the query above. The date is bound as
    // converter text so that WHERE date = ? comparisons elsewhere match it.
    protected override fun bind(statement: SQLiteStatement, entity: SupplementIntakeEntity) {
      val _tmp: String = converters.fromLocalDate(entity.date)
      statement.bindText(1, _tmp)
      statement.bindLong(2, entity.supplementId)
      statement.bindLong(3, entity.takenAtEpochMs)
    }
  }

  public override suspend fun upsert(intake: SupplementIntakeEntity): Unit = performSuspending(db,
      false, true) { _connection ->
    insertAdapter.insert(_connection, intake)
  }

  /**
   * Runs inside one transaction, so a failure partway through leaves none of the list inserted; an
   * empty list writes nothing.
   */
  public override suspend fun insertAll(items: List<SupplementIntakeEntity>): Unit =
      performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, items)
  }

  public override fun observeTakenSupplementIds(date: LocalDate): Flow<List<Long>> {
    val _sql: String = "SELECT supplementId FROM supplement_intakes WHERE date = ?"
    // Reruns on each invalidation of supplement_intakes and emits an empty list when the date has
    // no intakes. Ids come in no guaranteed order because the query has no ORDER BY.
    return createFlow(db, false, arrayOf("supplement_intakes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        val _tmp: String = converters.fromLocalDate(date)
        _stmt.bindText(_argIndex, _tmp)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when stepping throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllRaw(): List<SupplementIntakeEntity> {
    val _sql: String = "SELECT * FROM supplement_intakes ORDER BY date ASC, supplementId ASC"
    // Read-only and outside a transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Resolving indexes by name throws if a column is absent, rather than reading the wrong
        // column for SELECT *.
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSupplementId: Int = getColumnIndexOrThrow(_stmt, "supplementId")
        val _columnIndexOfTakenAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "takenAtEpochMs")
        val _result: MutableList<SupplementIntakeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplementIntakeEntity
          val _tmpDate: LocalDate
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDate)
          _tmpDate = converters.toLocalDate(_tmp)
          val _tmpSupplementId: Long
          _tmpSupplementId = _stmt.getLong(_columnIndexOfSupplementId)
          val _tmpTakenAtEpochMs: Long
          _tmpTakenAtEpochMs = _stmt.getLong(_columnIndexOfTakenAtEpochMs)
          _item = SupplementIntakeEntity(_tmpDate,_tmpSupplementId,_tmpTakenAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes at most one row because both primary key columns are matched; a missing row is a
   * no-op.
   */
  public override suspend fun deleteForDate(date: LocalDate, supplementId: Long): Unit =
      performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM supplement_intakes WHERE date = ? AND supplementId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = converters.fromLocalDate(date)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      _stmt.bindLong(_argIndex, supplementId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears every intake for every date in one statement.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM supplement_intakes"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    private val REQUIRED_CONVERTERS: List<KClass<*>> = emptyList()

    public fun getRequiredConverters(): List<KClass<*>> = REQUIRED_CONVERTERS
  }
}
