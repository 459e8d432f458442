package de.jalrevo.nozio.data.repository

import java.time.LocalDate

/**
 * One body-fat reading of the body-fat history, in percent.
 */
data class BodyFatEntry(
    val date: LocalDate,
    val bodyFatPercent: Double,
)
