/*
 * Turns a tap on the body-metrics chart into a selected point. Each tap reads the current chart
 * size and rebuilds the plot area with fixed insets. It places every point by date on x and by its
 * weight and body fat values on y, then writes the index of the marker nearest the tap into
 * selectedPointIndex. chartSize must already hold the measured size, or taps are ignored.
 */
package de.jalrevo.nozio.ui.profile

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

internal class BodyMetricsTapHandler(
    private val chartPoints: List<BodyMetricHistoryPoint>,
    private val density: Density,
    private val chartSize: MutableState<IntSize>,
    private val firstDay: Long,
    private val dayRange: Long,
    private val weightAxis: AxisRange,
    private val bodyFatAxis: AxisRange,
    private val selectedPointIndex: MutableIntState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { tap ->
            with(density) {
                val size = chartSize.value
                val width = size.width.toFloat()
                val height = size.height.toFloat()
                // With no points or no measured size, the tap is dropped and the previous
                // selection stays.
                if (chartPoints.isEmpty() || width <= 0f || height <= 0f) return@detectTapGestures

                val plotLeft = 16.dp.toPx()
                val plotRight = width - 16.dp.toPx()
                val plotTop = 16.dp.toPx()
                val plotBottom = height - 20.dp.toPx()
                // Kept at least 1px, so a chart narrower than its insets still gets a usable
                // scale.
                val plotWidth = (plotRight - plotLeft).coerceAtLeast(1f)
                val plotHeight = (plotBottom - plotTop).coerceAtLeast(1f)

                // Select the point whose weight or body fat marker lies closest to the tap.
                var closestIndex = 0
                // Starts at the maximum, so the first marker found always wins. If no point has
                // weight or body fat, index 0 is selected.
                var minDistance = Float.MAX_VALUE
                chartPoints.forEachIndexed { index, point ->
                    val x = plotLeft + (((point.date.toEpochDay() - firstDay).toFloat() / dayRange.toFloat()) * plotWidth)
                    point.weightKg?.let { weightKg ->
                        val y = yForValue(weightKg, weightAxis, plotBottom, plotHeight)
                        // Squared distance is enough because only the order matters. The strict
                        // comparison keeps the earlier marker on ties, and weight is checked
                        // before body fat.
                        val distance = ((tap.x - x) * (tap.x - x)) + ((tap.y - y) * (tap.y - y))
                        if (distance < minDistance) {
                            minDistance = distance
                            closestIndex = index
                        }
                    }
                    point.bodyFatPercent?.let { bodyFatPercent ->
                        val y = yForValue(bodyFatPercent, bodyFatAxis, plotBottom, plotHeight)
                        val distance = ((tap.x - x) * (tap.x - x)) + ((tap.y - y) * (tap.y - y))
                        if (distance < minDistance) {
                            minDistance = distance
                            closestIndex = index
                        }
                    }
                }
                selectedPointIndex.intValue = closestIndex
            }
        }
    }
}
