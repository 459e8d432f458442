/*
 * Suspending action that shows a fixed camera-permission snackbar and suspends until it is
 * dismissed; the scope argument is unused.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class CameraPermissionSnackbar(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("Kamera-Berechtigung benötigt")
    }
}
