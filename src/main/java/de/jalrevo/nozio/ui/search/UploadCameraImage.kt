/*
 * Turns a captured bitmap into an image payload off the calling thread, then hands the payload to
 * the view model for the chosen target.
 */
package de.jalrevo.nozio.ui.search

import android.graphics.Bitmap
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadCameraImage(
    snackbarHostState: SnackbarHostState,
    target: CreateImageInputTarget?,
    viewModel: SearchViewModel,
    bitmap: Bitmap
) {
    // Preparation runs on the IO dispatcher, so the bitmap work does not block the caller's
    // thread.
    val imagePayload = withContext(Dispatchers.IO) {
        prepareNutritionImageFromBitmap(bitmap)
    }
    // A null or blank payload ends here with a snackbar, so the view model never receives it.
    if (imagePayload.isNullOrBlank()) {
        snackbarHostState.showSnackbar("Bild konnte nicht gelesen werden.")
        return
    }

    when (target) {
        CreateImageInputTarget.NUTRITION -> viewModel.onNutritionImageCaptured(imagePayload)
        // A null target throws only after the image has been prepared successfully.
        null -> throw NoWhenBranchMatchedException()
    }
}
