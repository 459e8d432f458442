/*
 * Implements the goal history queries directly on Room's connection and statement API. Writes go
 * through one insert adapter that binds the five columns in a fixed order. Each read prepares its
 * SQL, looks up column indices by name and maps rows into GoalTargetHistoryEntity, with dates
 * passing through the shared Converters instance in both directions. The two observe methods wrap
 * their query in a flow tied to the goal_target_history table. Every statement is closed in a
 * finally block.
 */
package de.jalrevo.nozio.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import java.time.LocalDate
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "ktlint:standard:max-line-length")
class GoalTargetHistoryDao_Impl(
    private val db: RoomDatabase,
) : GoalTargetHistoryDao {
    /**
     * Formats dates as text for binding and parses them back. Both the <= filter and the ORDER BY
     * compare these stored texts, so lookups by date depend on that text sorting in date order.
     */
    private val converters = Converters()

    /**
     * Uses INSERT OR REPLACE to match the REPLACE conflict strategy declared on upsert and
     * upsertAll in the interface.
     */
    private val insertAdapterOfGoalTargetHistoryEntity =
        object : EntityInsertAdapter<GoalTargetHistoryEntity>() {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `goal_target_history` (`effectiveFromDate`,`calorieGoal`,`proteinGoal`,`fatGoal`,`carbsGoal`) VALUES (?,?,?,?,?)"

            // Bind indices follow the column list in createQuery: 1 is the date text, and 2 to 5
            // are calories, protein, fat and carbs. Reordering either side silently swaps goals.
            override fun bind(
                statement: SQLiteStatement,
                entity: GoalTargetHistoryEntity,
            ) {
                statement.bindText(
                    1,
                    converters.fromLocalDate(entity.effectiveFromDate),
                )
                statement.bindDouble(2, entity.calorieGoal)
                statement.bindDouble(3, entity.proteinGoal)
                statement.bindDouble(4, entity.fatGoal)
                statement.bindDouble(5, entity.carbsGoal)
            }
        }

    /**
     * The flags ask for a writable connection inside a transaction.
     */
    override suspend fun upsert(entity: GoalTargetHistoryEntity) =
        performSuspending(db, false, true) { connection ->
            insertAdapterOfGoalTargetHistoryEntity.insert(connection, entity)
        }

    /**
     * Inserts the whole list within one transaction. An empty list inserts nothing.
     */
    override suspend fun upsertAll(entities: List<GoalTargetHistoryEntity>) =
        performSuspending(db, false, true) { connection ->
            insertAdapterOfGoalTargetHistoryEntity.insert(connection, entities)
        }

    override fun observeGoalsForDate(date: LocalDate): Flow<GoalTargetHistoryEntity?> {
        val sql =
            "SELECT * FROM goal_target_history WHERE effectiveFromDate <= ? " +
                "ORDER BY effectiveFromDate DESC LIMIT 1"
        // Re-runs the block, and emits a fresh result, each time goal_target_history is written.
        return createFlow(db, false, arrayOf("goal_target_history")) { connection ->
            val _stmt = connection.prepare(sql)
            try {
                var _argIndex = 1
                // The date goes through the same converter as stored rows, so the text comparison
                // matches. For example, with rows effective from day 1 and day 10, a query for day
                // 7 returns the day-1 row.
                _stmt.bindText(_argIndex, converters.fromLocalDate(date))
                // Indices are resolved by name because the query uses SELECT *. A missing column
                // throws here, before any row is read.
                val _columnIndexOfEffectiveFromDate = getColumnIndexOrThrow(_stmt, "effectiveFromDate")
                val _columnIndexOfCalorieGoal = getColumnIndexOrThrow(_stmt, "calorieGoal")
                val _columnIndexOfProteinGoal = getColumnIndexOrThrow(_stmt, "proteinGoal")
                val _columnIndexOfFatGoal = getColumnIndexOrThrow(_stmt, "fatGoal")
                val _columnIndexOfCarbsGoal = getColumnIndexOrThrow(_stmt, "carbsGoal")
                val _result: GoalTargetHistoryEntity?
                if (_stmt.step()) {
                    val _tmpEffectiveFromDate: LocalDate
                    val _tmp = _stmt.getText(_columnIndexOfEffectiveFromDate)
                    _tmpEffectiveFromDate = converters.toLocalDate(_tmp)
                    val _tmpCalorieGoal: Double
                    _tmpCalorieGoal = _stmt.getDouble(_columnIndexOfCalorieGoal)
                    val _tmpProteinGoal: Double
                    _tmpProteinGoal = _stmt.getDouble(_columnIndexOfProteinGoal)
                    val _tmpFatGoal: Double
                    _tmpFatGoal = _stmt.getDouble(_columnIndexOfFatGoal)
                    val _tmpCarbsGoal: Double
                    _tmpCarbsGoal = _stmt.getDouble(_columnIndexOfCarbsGoal)
                    _result =
                        GoalTargetHistoryEntity(
                            effectiveFromDate = _tmpEffectiveFromDate,
                            calorieGoal = _tmpCalorieGoal,
                            proteinGoal = _tmpProteinGoal,
                            fatGoal = _tmpFatGoal,
                            carbsGoal = _tmpCarbsGoal,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closing in finally releases the statement even when parsing a row throws.
                _stmt.close()
            }
        }
    }

    /**
     * The same mapping as observeGoalsForDate but with no date bound, so it yields the highest
     * effectiveFromDate, even if that date is later than the day being shown.
     */
    override fun observeLatestGoals(): Flow<GoalTargetHistoryEntity?> {
        val sql = "SELECT * FROM goal_target_history ORDER BY effectiveFromDate DESC LIMIT 1"
        return createFlow(db, false, arrayOf("goal_target_history")) { connection ->
            val _stmt = connection.prepare(sql)
            try {
                val _columnIndexOfEffectiveFromDate = getColumnIndexOrThrow(_stmt, "effectiveFromDate")
                val _columnIndexOfCalorieGoal = getColumnIndexOrThrow(_stmt, "calorieGoal")
                val _columnIndexOfProteinGoal = getColumnIndexOrThrow(_stmt, "proteinGoal")
                val _columnIndexOfFatGoal = getColumnIndexOrThrow(_stmt, "fatGoal")
                val _columnIndexOfCarbsGoal = getColumnIndexOrThrow(_stmt, "carbsGoal")
                val _result: GoalTargetHistoryEntity?
                if (_stmt.step()) {
                    val _tmpEffectiveFromDate: LocalDate
                    val _tmp = _stmt.getText(_columnIndexOfEffectiveFromDate)
                    _tmpEffectiveFromDate = converters.toLocalDate(_tmp)
                    val _tmpCalorieGoal: Double
                    _tmpCalorieGoal = _stmt.getDouble(_columnIndexOfCalorieGoal)
                    val _tmpProteinGoal: Double
                    _tmpProteinGoal = _stmt.getDouble(_columnIndexOfProteinGoal)
                    val _tmpFatGoal: Double
                    _tmpFatGoal = _stmt.getDouble(_columnIndexOfFatGoal)
                    val _tmpCarbsGoal: Double
                    _tmpCarbsGoal = _stmt.getDouble(_columnIndexOfCarbsGoal)
                    _result =
                        GoalTargetHistoryEntity(
                            effectiveFromDate = _tmpEffectiveFromDate,
                            calorieGoal = _tmpCalorieGoal,
                            proteinGoal = _tmpProteinGoal,
                            fatGoal = _tmpFatGoal,
                            carbsGoal = _tmpCarbsGoal,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun getAll(): List<GoalTargetHistoryEntity> {
        val sql = "SELECT * FROM goal_target_history ORDER BY effectiveFromDate ASC"
        // Runs read-only and outside a transaction.
        return performSuspending(db, true, false) { connection ->
            val _stmt = connection.prepare(sql)
            try {
                val _columnIndexOfEffectiveFromDate = getColumnIndexOrThrow(_stmt, "effectiveFromDate")
                val _columnIndexOfCalorieGoal = getColumnIndexOrThrow(_stmt, "calorieGoal")
                val _columnIndexOfProteinGoal = getColumnIndexOrThrow(_stmt, "proteinGoal")
                val _columnIndexOfFatGoal = getColumnIndexOrThrow(_stmt, "fatGoal")
                val _columnIndexOfCarbsGoal = getColumnIndexOrThrow(_stmt, "carbsGoal")
                // Rows are added in ascending date order. An empty table returns an empty list.
                val _result = ArrayList<GoalTargetHistoryEntity>()
                while (_stmt.step()) {
                    val _item: GoalTargetHistoryEntity
                    val _tmpEffectiveFromDate: LocalDate
                    val _tmp = _stmt.getText(_columnIndexOfEffectiveFromDate)
                    _tmpEffectiveFromDate = converters.toLocalDate(_tmp)
                    val _tmpCalorieGoal: Double
                    _tmpCalorieGoal = _stmt.getDouble(_columnIndexOfCalorieGoal)
                    val _tmpProteinGoal: Double
                    _tmpProteinGoal = _stmt.getDouble(_columnIndexOfProteinGoal)
                    val _tmpFatGoal: Double
                    _tmpFatGoal = _stmt.getDouble(_columnIndexOfFatGoal)
                    val _tmpCarbsGoal: Double
                    _tmpCarbsGoal = _stmt.getDouble(_columnIndexOfCarbsGoal)
                    _item =
                        GoalTargetHistoryEntity(
                            effectiveFromDate = _tmpEffectiveFromDate,
                            calorieGoal = _tmpCalorieGoal,
                            proteinGoal = _tmpProteinGoal,
                            fatGoal = _tmpFatGoal,
                            carbsGoal = _tmpCarbsGoal,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun count(): Int {
        val sql = "SELECT COUNT(*) FROM goal_target_history"
        return performSuspending(db, true, false) { connection ->
            val _stmt = connection.prepare(sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    // COUNT(*) is read as a Long and narrowed to Int. The zero branch is only
                    // reached if the statement returns no row.
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun deleteAll() {
        val sql = "DELETE FROM goal_target_history"
        // Removes every row in a write transaction, so open flows from both observe methods re-run
        // and emit null.
        return performSuspending(db, false, true) { connection ->
            val _stmt = connection.prepare(sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    companion object {
        /**
         * Returns an empty list because Converters is created directly by this class, not supplied
         * from outside.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
