/*
 * Shows a fixed snackbar asking for camera permission and suspends until the snackbar is
 * dismissed.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCameraPermissionDenied(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Kamera-Berechtigung benötigt")
}
