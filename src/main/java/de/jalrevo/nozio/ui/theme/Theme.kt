package de.jalrevo.nozio.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import de.jalrevo.nozio.data.repository.ColorSource
import de.jalrevo.nozio.data.repository.ThemeMode

/**
 * Colours the Material scheme has no slot for.
 */
data class NozioColors(
    val ringTrack: Color,
)

private val LocalNozioColors = staticCompositionLocalOf { NozioColors(ringTrack = Color.LightGray) }

val MaterialTheme.nozioColors: NozioColors
    @Composable
    @ReadOnlyComposable
    get() = LocalNozioColors.current

/**
 * Dynamic colours exist only from Android 12 (API 31); below that DYNAMIC falls back to the app's
 * own scheme.
 */
@Composable
fun NozioTheme(
    themeMode: ThemeMode,
    colorSource: ColorSource,
    content: @Composable () -> Unit,
) {
    val dark = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    val context = LocalContext.current
    val colorScheme = when {
        colorSource == ColorSource.DYNAMIC && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        dark -> darkColorScheme()
        else -> lightColorScheme()
    }
    CompositionLocalProvider(LocalNozioColors provides NozioColors(ringTrack = colorScheme.surfaceContainerHighest)) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun expressiveTopAppBarColors(): TopAppBarColors = TopAppBarDefaults.topAppBarColors(
    containerColor = MaterialTheme.colorScheme.surface,
    scrolledContainerColor = MaterialTheme.colorScheme.surfaceContainer,
)
