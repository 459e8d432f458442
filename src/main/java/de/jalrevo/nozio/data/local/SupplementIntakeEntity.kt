/*
 * Defines one intake row; the date and supplementId key allows one row per supplement per day.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Entity
import java.time.LocalDate

@Entity(
    tableName = "supplement_intakes",
    primaryKeys = ["date", "supplementId"],
)
data class SupplementIntakeEntity(
    val date: LocalDate,
    val supplementId: Long,
    val takenAtEpochMs: Long,
)
