/*
 * Pairs one calendar day with its step count in the weekly series.
 */
package de.jalrevo.nozio.ui.profile

import java.time.LocalDate

data class WeeklyStepPoint(
    val date: LocalDate,
    val steps: Long,
)
