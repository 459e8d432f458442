package de.jalrevo.nozio.ui.profile

import java.time.LocalDate

/**
 * One chart point; a day may have a weight, a body fat value or both.
 */
data class BodyMetricHistoryPoint(
    val date: LocalDate,
    val weightKg: Double?,
    val bodyFatPercent: Double?,
)
