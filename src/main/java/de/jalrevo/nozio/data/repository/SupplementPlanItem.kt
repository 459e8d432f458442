package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.SupplementAmountUnit
import de.jalrevo.nozio.data.local.SupplementDayPart

/**
 * One supplement of the daily plan; scheduledMinutesOfDay is the reminder time in minutes after
 * midnight. An id of 0 marks an item not stored yet.
 */
data class SupplementPlanItem(
    val id: Long = 0,
    val name: String,
    val dayPart: SupplementDayPart,
    val scheduledMinutesOfDay: Int,
    val amountValue: Double,
    val amountUnit: SupplementAmountUnit,
    val notificationEnabled: Boolean,
)
