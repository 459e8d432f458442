/*
 * Formats numbers for German display: integers go through a per-thread German NumberFormat,
 * decimals are built by hand with a comma.
 */
package de.jalrevo.nozio.ui.common

import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToLong

fun formatGermanInteger(value: Long): String =
    requireNotNull(germanIntegerFormatter.get()).format(value)

fun formatGermanInteger(value: Int): String =
    formatGermanInteger(value.toLong())

/**
 * roundToLong rounds half up, so 2.5 shows as "3"; NaN throws.
 */
fun formatGermanInteger(value: Double): String =
    formatGermanInteger(value.roundToLong())

/**
 * A decimal with the German comma and no rounding, e.g. 1.5 becomes "1,5" and 2.0 becomes "2".
 */
fun formatGermanDecimal(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString().replace('.', ',')

/**
 * ThreadLocal because NumberFormat is not thread-safe; each thread builds its own instance on
 * first use.
 */
private val germanIntegerFormatter = object : ThreadLocal<NumberFormat>() {
    override fun initialValue(): NumberFormat = NumberFormat.getIntegerInstance(Locale.GERMANY)
}
