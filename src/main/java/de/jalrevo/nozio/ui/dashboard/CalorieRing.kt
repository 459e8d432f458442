/*
 * Renders a calorie ring as a fixed 260-degree track with a progress arc drawn over it, plus two
 * stacked text lines in the middle. The ratio of consumed to goal is computed, clamped for
 * drawing, then animated toward its new value whenever it changes, while the unclamped ratio picks
 * the arc color.
 */
package de.jalrevo.nozio.ui.dashboard

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import de.jalrevo.nozio.ui.theme.nozioColors

/**
 * Circular progress ring showing calorie consumption vs goal.
 * Uses nozioColors.ringTrack for the background track and colorScheme.primary
 * for the filled arc (colorScheme.error once the goal is exceeded) — no hardcoded colors.
 */
@Composable
fun CalorieRing(
    consumed: Double,
    goal: Double,
    modifier: Modifier = Modifier,
    centerValue: String = consumed.toInt().toString(),
    centerLabel: String = "von ${goal.toInt()} kcal",
) {
    // A goal of zero or less yields 0 instead of dividing by zero; for example 1500 of 2000 gives
    // 0.75.
    val progress = if (goal > 0) (consumed / goal).toFloat() else 0f
    // Clamping keeps the arc within the track, so 2500 of 2000 (1.25) draws as 1.0.
    val clampedProgress = progress.coerceIn(0f, 1f)

    // Animate progress changes
    val targetProgress = remember { mutableFloatStateOf(0f) }
    // The target starts at 0 and is set only after composition, so the ring fills from empty on
    // first display rather than jumping; keying on clampedProgress restarts this on each change.
    LaunchedEffect(clampedProgress) { targetProgress.floatValue = clampedProgress }
    // Over 800 ms this value moves toward the target; a value of 0.75 sweeps 195 degrees.
    val displayProgress by animateFloatAsState(
        targetValue = targetProgress.floatValue,
        animationSpec = tween(durationMillis = 800),
        label = "calorieRingAnimation",
    )

    val ringTrack = MaterialTheme.nozioColors.ringTrack
    // The comparison is strict and uses the unclamped ratio, so exactly reaching the goal keeps
    // the primary color.
    val arcColor = if (progress > 1f) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary

    Box(
        modifier = modifier.size(140.dp),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.size(152.dp)) {
            val strokeWidth = 10.dp.toPx()
            // Starting at 140 degrees and sweeping 260 ends at 40 degrees, leaving a 100-degree
            // gap centered at the bottom.
            val arcStroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)

            // Background track
            drawArc(
                color = ringTrack,
                startAngle = 140f,
                sweepAngle = 260f,
                useCenter = false,
                style = arcStroke,
            )

            // Filled arc
            drawArc(
                color = arcColor,
                startAngle = 140f,
                sweepAngle = 260f * displayProgress,
                useCenter = false,
                style = arcStroke,
            )
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // By default this shows consumed truncated by toInt, so 1499.9 appears as 1499.
            Text(
                text = centerValue,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = centerLabel,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
