/*
 * Serializable record of one supplement intake: date, supplement id, time taken.
 */
package de.jalrevo.nozio.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class SupplementIntakeBackupDto(
    val dateIso: String,
    val supplementId: Long,
    val takenAtEpochMs: Long
)
