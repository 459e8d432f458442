/*
 * Holds fixed composable lambdas that serve as icon and text slots: minus and plus icons, a steps
 * label, and a save-steps button label, all with German text.
 */
package de.jalrevo.nozio.ui.dashboard

import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable

/**
 * The content description is the only text screen readers announce for this icon-only slot.
 */
internal val removeIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
        androidx.compose.material.icons.Icons.Default.Remove,
        contentDescription = "1000 Schritte weniger"
    )
}

internal val addIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
        androidx.compose.material.icons.Icons.Default.Add,
        contentDescription = "1000 Schritte mehr"
    )
}

internal val stepsLabel: @Composable () -> Unit = {
        androidx.compose.material3.Text("Schritte")
}

/**
 * The RowScope receiver matches the content parameter of Material 3 buttons, so this lambda can be
 * passed to one directly.
 */
internal val saveStepsButtonLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
        androidx.compose.material3.Text("Schritte speichern")
}
