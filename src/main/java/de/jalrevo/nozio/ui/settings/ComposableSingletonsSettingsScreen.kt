/*
 * Holds the settings screen's fixed composable lambdas as properties of one object. Each lambda is
 * therefore created once, and the same instance is passed on every recomposition. Compose can then
 * treat these slot arguments as unchanged instead of receiving a new lambda each call. The lambdas
 * hold no state; the only outside value any of them reads is MaterialTheme's color scheme in
 * chevronIcon, so they can be used in any order and from any caller in this package.
 */
package de.jalrevo.nozio.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Stateless composable lambdas shared by the settings screen.
object ComposableSingletonsSettingsScreen {
    /**
     * A RowScope receiver matches the content slot of Button-style composables. The lambdas
     * without a receiver fit slots that take plain content, such as a dialog title or body.
     */
    internal val timePickerConfirmText: @Composable (RowScope.() -> Unit) = {
        Text("OK")
    }

    /**
     * This has the same text as restoreDismissText but is a separate instance, so the two labels
     * can be changed independently.
     */
    internal val timePickerDismissText: @Composable (RowScope.() -> Unit) = {
        Text("Abbrechen")
    }

    /**
     * Has no receiver, so it fits a dialog's title slot rather than a button's content.
     */
    internal val reminderTimeTitle: @Composable (() -> Unit) = {
        Text("Erinnerungszeit")
    }

    /**
     * Differs from openReleasePageButtonLabel only in its text; each button uses its own instance.
     */
    internal val releasePageButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text("Release-Seite")
    }

    /**
     * Has no receiver, so it fits a dialog's title slot rather than a button's content.
     */
    internal val updateAvailableTitle: @Composable (() -> Unit) = {
        Text("Update verfuegbar")
    }

    internal val restoreConfirmText: @Composable (RowScope.() -> Unit) = {
        Text("Wiederherstellen")
    }

    internal val restoreDismissText: @Composable (RowScope.() -> Unit) = {
        Text("Abbrechen")
    }

    internal val restoreDialogTitle: @Composable (() -> Unit) = {
        Text("Backup wiederherstellen")
    }

    /**
     * This text warns before the restore, because restoring replaces all local tracking data and
     * cannot be undone.
     */
    internal val restoreWarningText: @Composable (() -> Unit) = {
        Text("Dadurch werden alle lokalen Tracking-Daten ersetzt. Dieser Schritt kann nicht rueckgaengig gemacht werden.")
    }

    /**
     * Screen readers announce this description, since the back icon has no visible label.
     */
    internal val backIcon: @Composable (() -> Unit) = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurueck")
    }

    /**
     * A null contentDescription marks the chevron as decorative, so accessibility services skip
     * it.
     */
    internal val chevronIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Default.ChevronRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val openReleasePageButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text("Release-Seite oeffnen")
    }

    /**
     * Has a RowScope receiver, like the other button labels, so it fits a Button content slot.
     */
    internal val sendTestReminderButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text("Test-Reminder jetzt senden")
    }

    internal val checkForUpdateButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text("Pruefen")
    }

    internal val exportButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text("Exportieren")
    }

    /**
     * Has a RowScope receiver, like exportButtonLabel, so it fits a Button content slot.
     */
    internal val importButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text("Importieren")
    }
}
