/*
 * Room entity for one day's step count, with optional weight and body-fat readings.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDate

/**
 * The date is the primary key, so the table holds at most one row per day.
 */
@Entity(tableName = "daily_activity")
data class DailyActivity(
    @PrimaryKey
    val date: LocalDate,
    val steps: Long,
    val weightKg: Double? = null,
    val bodyFatPercent: Double? = null,
)
