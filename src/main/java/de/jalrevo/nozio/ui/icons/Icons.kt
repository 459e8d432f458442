package de.jalrevo.nozio.ui.icons

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The icon style screens draw with; Material's filled icons are the only set so far.
 */
enum class IconSet {
    FILLED,
}

val LocalIconSet = staticCompositionLocalOf { IconSet.FILLED }

/**
 * App icons looked up for the current [IconSet].
 */
object Icons {
    @Suppress("FunctionName")
    fun ArrowBack(iconSet: IconSet): ImageVector = when (iconSet) {
        IconSet.FILLED -> androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack
    }
}
