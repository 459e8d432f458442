/*
 * Reads the picked image as Base64 off the main thread, then passes it to the view model step
 * chosen by target, or shows a snackbar when the result is null or blank.
 */
package de.jalrevo.nozio.ui.search

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handlePickedImage(
    snackbarHostState: SnackbarHostState,
    target: ImageInputTarget?,
    viewModel: SearchViewModel,
    context: Context,
    uri: Uri,
) {
    // The loader runs on the IO dispatcher, and the function resumes here with its result.
    val base64 = withContext(Dispatchers.IO, GalleryImageBase64Loader(context, uri))
    if (!base64.isNullOrBlank()) {
        when (target) {
            ImageInputTarget.NUTRITION_QUICK -> viewModel.onNutritionImageCaptured(base64)
            ImageInputTarget.FOOD_PHOTO -> viewModel.onFoodPhotoReady(base64)
            // A null target with readable image data throws instead of being silently ignored.
            null -> throw NoWhenBranchMatchedException()
        }
    } else {
        snackbarHostState.showSnackbar("Bild konnte nicht gelesen werden.")
    }
}
