/*
 * Room DAO for supplement_intakes, the record of which planned supplement was taken on which date.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

@Dao
interface SupplementIntakeDao {
    /**
     * With REPLACE, an insert that clashes with a key already present replaces that row instead of
     * throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(intake: SupplementIntakeEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<SupplementIntakeEntity>)

    /**
     * Emits again whenever supplement_intakes changes. The list holds the ids of the plan items
     * taken on that date.
     */
    @Query("SELECT supplementId FROM supplement_intakes WHERE date = :date")
    fun observeTakenSupplementIds(date: LocalDate): Flow<List<Long>>

    @Query("SELECT * FROM supplement_intakes ORDER BY date ASC, supplementId ASC")
    suspend fun getAllRaw(): List<SupplementIntakeEntity>

    /**
     * Removes one intake mark. If no such mark exists, nothing happens.
     */
    @Query("DELETE FROM supplement_intakes WHERE date = :date AND supplementId = :supplementId")
    suspend fun deleteForDate(date: LocalDate, supplementId: Long)

    @Query("DELETE FROM supplement_intakes")
    suspend fun deleteAll()
}
