/*
 * Draws a labelled horizontal bar of consumed against goal grams, animating the fill in from zero
 * and painting any excess over the goal in the theme's error color. The consumed/goal ratio is
 * capped into a fill ratio and an overflow ratio. A LaunchedEffect pushes the fill ratio into a
 * state, and animateFloatAsState tweens toward that state over 600 ms. The Canvas draw block reads
 * the animated value each frame to paint the background, the fill and the overflow segment.
 */
package de.jalrevo.nozio.ui.dashboard

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

@Composable
fun MacroBar(
    label: String,
    consumed: Double,
    goal: Double,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // A goal of zero or below yields 0, which avoids dividing by zero; for example, consumed 150
    // with goal 100 gives 1.5.
    val fillTarget = if (goal > 0.0) (consumed / goal).toFloat() else 0f
    val fillRatio = if (goal > 0.0) {
        fillTarget.coerceIn(0f, 1f)
    } else {
        0f
    }
    // This is the excess beyond the goal as a fraction of the goal, capped at 1, so 1.5 gives 0.5
    // and any consumption of at least twice the goal gives 1.
    val overflowRatio = if (goal > 0.0 && fillTarget > 1f) {
        (fillTarget - 1f).coerceIn(0f, 1f)
    } else {
        0f
    }

    // Starts at zero so the bar animates in on first composition.
    val fillRatioTarget = remember { mutableFloatStateOf(0f) }
    // The effect is keyed on fillRatio, so each new ratio restarts it and moves the target, and
    // the animation tweens from wherever it currently is.
    LaunchedEffect(fillRatio) {
        fillRatioTarget.floatValue = fillRatio
    }
    val fillAnimation = animateFloatAsState(
        targetValue = fillRatioTarget.floatValue,
        animationSpec = tween(600),
        label = "macroBarFillAnimation",
    )

    val overflowColor = MaterialTheme.colorScheme.error
    val backgroundColor = color.copy(alpha = 0.25f)

    Column(
        modifier = modifier.padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .padding(top = 2.dp),
            onDraw = remember(overflowColor, fillAnimation, color, overflowRatio, backgroundColor) {
                {
                    // Reading fillAnimation.value inside the draw block lets each animation frame
                    // redraw the Canvas.
                    val radius = size.height / 2f
                    drawRoundRect(
                        color = backgroundColor,
                        size = size,
                        cornerRadius = CornerRadius(radius),
                    )
                    // Because fillRatio is capped at 1, the fill never exceeds the full width.
                    val fillWidth = (size.width * fillAnimation.value).coerceIn(0f, size.width)
                    if (fillWidth > 0f) {
                        drawRoundRect(
                            color = color,
                            size = Size(fillWidth, size.height),
                            cornerRadius = CornerRadius(radius),
                        )
                    }

                    // Portion beyond the goal is drawn on top in the error color.
                    val goalLineX = (size.width * (1f - overflowRatio)).coerceIn(0f, size.width)
                    // The overflow segment runs from width × (1 − overflowRatio) to the current
                    // fill edge, so its length tracks the excess. With ratio 1.5 it covers the
                    // right half once the fill is complete, and with ratio 1 or more the whole bar
                    // turns red. While the fill is still animating below that point, nothing is
                    // drawn.
                    if (overflowRatio > 0f && fillWidth > goalLineX) {
                        drawRoundRect(
                            color = overflowColor,
                            topLeft = Offset(goalLineX, 0f),
                            size = Size(fillWidth - goalLineX, size.height),
                            cornerRadius = CornerRadius(radius),
                        )
                    }
                }
            },
        )
        // Both values are rounded to whole grams, so 149.6 shows as 150.
        Text(
            text = "${consumed.roundToInt()} / ${goal.roundToInt()} g",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
