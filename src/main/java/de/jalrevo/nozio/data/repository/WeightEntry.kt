package de.jalrevo.nozio.data.repository

import java.time.LocalDate

/**
 * One weigh-in of the weight history, in kilograms.
 */
data class WeightEntry(
    val date: LocalDate,
    val weightKg: Double,
)
