/*
 * Pairs a weight in kilograms with the date it was recorded.
 */
package de.jalrevo.nozio.data.repository

import java.time.LocalDate

data class LatestWeightEntry(
    val date: LocalDate,
    val weightKg: Double,
)
