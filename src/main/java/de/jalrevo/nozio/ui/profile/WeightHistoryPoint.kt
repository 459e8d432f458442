/*
 * One dated weight reading in kilograms, passed to computeWeightTrend.
 */
package de.jalrevo.nozio.ui.profile

import java.time.LocalDate

data class WeightHistoryPoint(
    val date: LocalDate,
    val weightKg: Double,
)
