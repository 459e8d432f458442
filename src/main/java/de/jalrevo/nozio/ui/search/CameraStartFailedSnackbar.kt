/*
 * Suspending action that shows a fixed snackbar when the camera fails to start; it suspends until
 * the snackbar is dismissed and ignores its scope argument.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class CameraStartFailedSnackbar(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(
            "Kamera konnte nicht gestartet werden. Bitte Galerie verwenden oder erneut versuchen."
        )
    }
}
