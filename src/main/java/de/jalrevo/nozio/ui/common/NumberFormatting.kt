package de.jalrevo.nozio.ui.common

import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Groups thousands with periods, e.g. 1234567 becomes "1.234.567".
 */
fun formatGermanInteger(value: Long): String =
    requireNotNull(germanIntegerFormatter.get()).format(value)

fun formatGermanInteger(value: Int): String =
    formatGermanInteger(value.toLong())

/**
 * Ties round upward, e.g. 2.5 becomes "3"; NaN throws.
 */
fun formatGermanInteger(value: Double): String =
    formatGermanInteger(value.roundToLong())

/**
 * NumberFormat is not thread-safe, so each thread keeps its own instance.
 */
private val germanIntegerFormatter = object : ThreadLocal<NumberFormat>() {
    override fun initialValue(): NumberFormat = NumberFormat.getIntegerInstance(Locale.GERMANY)
}
