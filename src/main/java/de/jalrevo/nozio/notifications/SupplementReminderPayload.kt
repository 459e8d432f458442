package de.jalrevo.nozio.notifications

import de.jalrevo.nozio.data.local.SupplementAmountUnit

/**
 * What a supplement reminder alarm carries in its intent extras.
 */
data class SupplementReminderPayload(
    val supplementId: Long,
    val name: String,
    val amountValue: Double,
    val amountUnit: SupplementAmountUnit,
    val scheduledMinutesOfDay: Int,
)
