/*
 * Pairs a body fat percentage with the date it was recorded.
 */
package de.jalrevo.nozio.data.repository

import java.time.LocalDate

data class LatestBodyFatEntry(
    val date: LocalDate,
    val bodyFatPercent: Double,
)
