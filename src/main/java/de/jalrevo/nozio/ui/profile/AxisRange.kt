package de.jalrevo.nozio.ui.profile

/**
 * Value range of one chart axis; max must be above min.
 */
data class AxisRange(
    val min: Double,
    val max: Double,
)

/**
 * min maps to plotBottom, max to plotBottom - plotHeight.
 */
internal fun yForValue(value: Double, axis: AxisRange, plotBottom: Float, plotHeight: Float): Float =
    plotBottom - (((value - axis.min) / (axis.max - axis.min)).toFloat() * plotHeight)
