package de.jalrevo.nozio.data.local

import java.time.LocalDate

/**
 * Only date and steps are required; weight and body fat default to null.
 */
data class DailyActivity(
    val date: LocalDate,
    val steps: Long,
    val weightKg: Double? = null,
    val bodyFatPercent: Double? = null,
)
