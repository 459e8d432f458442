/*
 * Draws a full-width card column whose shape, fill, border, shadow and click handling each come
 * from an explicit argument when given, else from theme-based defaults. The useWidgetBorder flag
 * switches several defaults at once: larger corners, a 1 dp outline and no shadow. These resolved
 * values feed one modifier chain in a fixed order.
 */
package de.jalrevo.nozio.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun NozioCardContainer(
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    useWidgetBorder: Boolean = false,
    shape: Shape? = null,
    containerColor: Color? = null,
    shadowElevation: Dp? = null,
    clipContent: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val background = MaterialTheme.colorScheme.background
    // Dark theme is inferred from the background's luminance rather than a system setting: below
    // 0.5 picks surfaceContainer, otherwise surface.
    val isDarkTheme = background.luminance() < 0.5f
    val effectiveColor = if (isDarkTheme) {
        MaterialTheme.colorScheme.surfaceContainer
    } else {
        MaterialTheme.colorScheme.surface
    }

    val resolvedShape = shape ?: if (useWidgetBorder) RoundedCornerShape(24.dp) else RoundedCornerShape(16.dp)
    // highlighted only has an effect when containerColor is null, giving primaryContainer at 40%
    // alpha.
    val resolvedContainerColor = containerColor ?: if (highlighted) {
        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
    } else {
        effectiveColor
    }
    val borderModifier = if (useWidgetBorder) {
        Modifier.border(
            width = 1.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
            shape = resolvedShape,
        )
    } else {
        Modifier
    }
    // Bordered widget cards default to no shadow, plain cards to 1 dp; an explicit shadowElevation
    // overrides both.
    val resolvedElevation = shadowElevation ?: if (useWidgetBorder) 0.dp else 1.dp
    val clickModifier = onClick?.let { click ->
        Modifier.clickable(onClick = click)
    } ?: Modifier

    // Order matters: the shadow sits outside the shape unclipped, the border wraps the background
    // so it draws over the fill, the optional clip precedes clickable so the ripple and children
    // stay inside the corners, and padding comes last so the whole card, padding included, is
    // clickable.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = resolvedElevation,
                shape = resolvedShape,
                clip = false,
            )
            .then(borderModifier)
            .background(
                color = resolvedContainerColor,
                shape = resolvedShape,
            )
            .then(if (clipContent) Modifier.clip(resolvedShape) else Modifier)
            .then(clickModifier)
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}
