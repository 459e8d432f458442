package de.jalrevo.nozio.ui.search

import androidx.compose.material3.SnackbarHostState

/**
 * Suspends until the snackbar is dismissed, so the calling coroutine waits.
 */
private suspend fun showCameraStartErrorSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Kamera konnte nicht gestartet werden. Bitte Galerie verwenden oder erneut versuchen.")
}
