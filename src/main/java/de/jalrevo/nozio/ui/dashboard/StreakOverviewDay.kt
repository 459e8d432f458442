/*
 * Records whether tracking happened on a given calendar date.
 */
package de.jalrevo.nozio.ui.dashboard

import java.time.LocalDate

data class StreakOverviewDay(
    val date: LocalDate,
    val isTracked: Boolean,
)
