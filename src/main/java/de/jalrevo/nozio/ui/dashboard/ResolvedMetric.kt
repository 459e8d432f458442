/*
 * Holds a metric value and its date, nullable, plus a fallback flag.
 */
package de.jalrevo.nozio.ui.dashboard

import java.time.LocalDate

data class ResolvedMetric(
    val value: Double?,
    val date: LocalDate?,
    val isFallback: Boolean,
)
