/*
 * Follows the same flow as the camera upload, except that the payload is read from a content Uri
 * through the given Context.
 */
package de.jalrevo.nozio.ui.search

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadGalleryImage(
    snackbarHostState: SnackbarHostState,
    target: CreateImageInputTarget?,
    viewModel: SearchViewModel,
    context: Context,
    uri: Uri
) {
    // Reading the Uri runs on the IO dispatcher, which keeps the caller's thread free.
    val imagePayload = withContext(Dispatchers.IO) {
        prepareNutritionImageFromUri(context, uri)
    }
    // Null or blank payloads end with a snackbar, and nothing reaches the view model.
    if (imagePayload.isNullOrBlank()) {
        snackbarHostState.showSnackbar("Bild konnte nicht gelesen werden.")
        return
    }

    when (target) {
        CreateImageInputTarget.NUTRITION -> viewModel.onNutritionImageCaptured(imagePayload)
        // A null target throws NoWhenBranchMatchedException, but only after successful
        // preparation.
        null -> throw NoWhenBranchMatchedException()
    }
}
