/*
 * Room DAO over supplement_plan_items. It offers a live flow and a one-shot read of the plan in
 * time order, plus insert, update and delete by id.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface SupplementDao {
    /**
     * Items with the same time fall back to id order, so their order stays stable between
     * emissions.
     */
    @Query("SELECT * FROM supplement_plan_items ORDER BY scheduledMinutesOfDay ASC, id ASC")
    fun observeAll(): Flow<List<SupplementPlanItemEntity>>

    @Query("SELECT * FROM supplement_plan_items ORDER BY scheduledMinutesOfDay ASC, id ASC")
    suspend fun getAll(): List<SupplementPlanItemEntity>

    /**
     * Returns the id the database assigned to the new row.
     */
    @Insert
    suspend fun insert(item: SupplementPlanItemEntity): Long

    /**
     * An update, not a replace, so the item's intakes (deleted with it by the foreign key) stay.
     */
    @Update
    suspend fun update(item: SupplementPlanItemEntity)

    /**
     * An unknown id deletes nothing and raises no error.
     */
    @Query("DELETE FROM supplement_plan_items WHERE id = :id")
    suspend fun deleteById(id: Long)
}
