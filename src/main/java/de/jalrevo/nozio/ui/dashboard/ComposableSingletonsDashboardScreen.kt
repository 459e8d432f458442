package de.jalrevo.nozio.ui.dashboard

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * As a top-level val, this lambda is created once and reused by every caller instead of being
 * rebuilt on each recomposition.
 */
internal val okButtonLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
        androidx.compose.material3.Text("OK")
}

internal val cancelButtonLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
        androidx.compose.material3.Text("Abbrechen")
}

internal val appTitle: @Composable () -> Unit = {
        androidx.compose.material3.Text("Nozio")
}

/**
 * The LazyItemScope receiver lets this spacer be passed directly as lazy list item content. It adds
 * a 4.dp gap.
 */
internal val smallSpacer: @Composable() (androidx.compose.foundation.lazy.LazyItemScope.() -> Unit) = {
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.height(4.dp))
}

internal val nutritionTitle: @Composable() (androidx.compose.foundation.lazy.LazyItemScope.() -> Unit) = {
        androidx.compose.material3.Text(
        "Ernährung",
        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
        style = androidx.compose.material3.MaterialTheme.typography.titleMedium
    )
}

/**
 * At 16.dp, this is four times the height of the small spacer.
 */
internal val largeSpacer: @Composable() (androidx.compose.foundation.lazy.LazyItemScope.() -> Unit) = {
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.height(16.dp))
}

/**
 * Like the OK and Abbrechen labels, the RowScope receiver matches a Material 3 button's content
 * slot.
 */
internal val editButtonLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
        androidx.compose.material3.Text("BEARBEITEN")
}
