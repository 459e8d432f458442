/*
 * Room row behind SupplementRepository's plan items. The stored day part and unit texts are turned
 * back into enums by valueOf.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One supplement in the daily plan; the time is minutes after midnight. Day part and amount unit
 * are stored as text.
 */
@Entity(
    tableName = "supplement_plan_items",
    indices = [Index("scheduledMinutesOfDay"), Index("dayPart")],
)
/**
 * An id of 0 lets Room assign a new id on insert. The indices serve the time ordering and lookups
 * by day part.
 */
data class SupplementPlanItemEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val dayPart: String,
    val scheduledMinutesOfDay: Int,
    val amountValue: Double,
    val amountUnit: String,
    val notificationEnabled: Boolean,
)
