/*
 * Holds one axis tick: its date, x position, label text, label width and label x.
 */
package de.jalrevo.nozio.ui.profile

import java.time.LocalDate

data class TickLayout(
    val date: LocalDate,
    val x: Float,
    val text: String,
    val textWidth: Float,
    val textX: Float
)
