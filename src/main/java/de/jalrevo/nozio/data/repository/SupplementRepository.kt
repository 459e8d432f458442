/*
 * Converts between stored supplement rows and SupplementPlanItem. The names of SupplementDayPart
 * and SupplementAmountUnit are saved as text and turned back with valueOf. On save, the item's id
 * decides between insert and update.
 */
package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.SupplementAmountUnit
import de.jalrevo.nozio.data.local.SupplementDao
import de.jalrevo.nozio.data.local.SupplementDayPart
import de.jalrevo.nozio.data.local.SupplementPlanItemEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The supplement plan, ordered by time of day.
 */
class SupplementRepository(
    private val supplementDao: SupplementDao,
) {
    /**
     * Emits the mapped plan again on every change to the table, in the DAO's time order.
     */
    fun observePlan(): Flow<List<SupplementPlanItem>> {
        return supplementDao.observeAll().map { entities -> entities.map { it.toDomain() } }
    }

    suspend fun getPlan(): List<SupplementPlanItem> {
        return supplementDao.getAll().map { it.toDomain() }
    }

    /**
     * Inserts an item with id 0 and updates any other.
     */
    suspend fun save(item: SupplementPlanItem) {
        // The name is trimmed before storing. The enums go in by name, so those names must stay
        // the same for existing rows to load.
        val entity = SupplementPlanItemEntity(
            id = item.id,
            name = item.name.trim(),
            dayPart = item.dayPart.name,
            scheduledMinutesOfDay = item.scheduledMinutesOfDay,
            amountValue = item.amountValue,
            amountUnit = item.amountUnit.name,
            notificationEnabled = item.notificationEnabled,
        )
        // insert's returned id is not passed on, so save never tells the caller the new id.
        if (item.id == 0L) supplementDao.insert(entity) else supplementDao.update(entity)
    }

    suspend fun delete(id: Long) {
        supplementDao.deleteById(id)
    }

    /**
     * valueOf throws IllegalArgumentException for a stored name that no constant has. Renaming a
     * constant therefore breaks reading the rows that hold the old name.
     */
    private fun SupplementPlanItemEntity.toDomain(): SupplementPlanItem = SupplementPlanItem(
        id = id,
        name = name,
        dayPart = SupplementDayPart.valueOf(dayPart),
        scheduledMinutesOfDay = scheduledMinutesOfDay,
        amountValue = amountValue,
        amountUnit = SupplementAmountUnit.valueOf(amountUnit),
        notificationEnabled = notificationEnabled,
    )
}
