/*
 * Shows a fixed snackbar saying the camera failed to start, suggesting the gallery or a retry, and
 * suspends until dismissed.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCameraUnavailable(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Kamera konnte nicht gestartet werden. Bitte Galerie verwenden oder erneut versuchen.")
}
