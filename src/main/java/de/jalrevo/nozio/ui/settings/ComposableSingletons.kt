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
object `ComposableSingletons$SettingsScreenKt` {
    /**
     * A RowScope receiver matches the content slot of Button-style composables. The lambdas
     * without a receiver fit slots that take plain content, such as a dialog title or body.
     */
    internal val `lambda$1803130594`: @Composable (RowScope.() -> Unit) = {
        Text("OK")
    }

    internal val `lambda$1329894944`: @Composable (RowScope.() -> Unit) = {
        Text("Abbrechen")
    }

    internal val `lambda$-1621100613`: @Composable (() -> Unit) = {
        Text("Erinnerungszeit")
    }

    internal val `lambda$161692375`: @Composable (RowScope.() -> Unit) = {
        Text("Release-Seite")
    }

    internal val `lambda$-1066622542`: @Composable (() -> Unit) = {
        Text("Update verfuegbar")
    }

    internal val `lambda$-76102950`: @Composable (RowScope.() -> Unit) = {
        Text("Wiederherstellen")
    }

    internal val `lambda$410970776`: @Composable (RowScope.() -> Unit) = {
        Text("Abbrechen")
    }

    internal val `lambda$-817344141`: @Composable (() -> Unit) = {
        Text("Backup wiederherstellen")
    }

    /**
     * This text warns before the restore, because restoring replaces all local tracking data and
     * cannot be undone.
     */
    internal val `lambda$-573807278`: @Composable (() -> Unit) = {
        Text("Dadurch werden alle lokalen Tracking-Daten ersetzt. Dieser Schritt kann nicht rueckgaengig gemacht werden.")
    }

    /**
     * Screen readers announce this description, since the back icon has no visible label.
     */
    internal val `lambda$-2139691358`: @Composable (() -> Unit) = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurueck")
    }

    /**
     * A null contentDescription marks the chevron as decorative, so accessibility services skip
     * it.
     */
    internal val `lambda$-384243139`: @Composable (() -> Unit) = {
        Icon(
            Icons.Default.ChevronRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val `lambda$58079325`: @Composable (RowScope.() -> Unit) = {
        Text("Release-Seite oeffnen")
    }

    internal val `lambda$80687108`: @Composable (RowScope.() -> Unit) = {
        Text("Test-Reminder jetzt senden")
    }

    internal val `lambda$-1139557709`: @Composable (RowScope.() -> Unit) = {
        Text("Pruefen")
    }

    internal val `lambda$353858094`: @Composable (RowScope.() -> Unit) = {
        Text("Exportieren")
    }

    internal val `lambda$1597509605`: @Composable (RowScope.() -> Unit) = {
        Text("Importieren")
    }
}
