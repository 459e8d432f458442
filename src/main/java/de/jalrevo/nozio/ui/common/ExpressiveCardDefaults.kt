/*
 * Supplies card styling read from the current Material theme: the shape of a selected list item, a
 * container color chosen by theme brightness, and a fixed 1 dp shadow elevation.
 */
package de.jalrevo.nozio.ui.common

import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal object ExpressiveCardDefaults {
    @Composable
    fun shape(): Shape = ListItemDefaults.shapes().selectedShape

    @Composable
    fun containerColor(): Color {
        // Dark mode is inferred from the background's luminance rather than from a system setting.
        // A luminance below 0.5 picks surfaceContainer; otherwise plain surface is used.
        val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
        return if (isDarkTheme) {
            MaterialTheme.colorScheme.surfaceContainer
        } else {
            MaterialTheme.colorScheme.surface
        }
    }

    fun shadowElevation(): Dp = 1.dp
}
