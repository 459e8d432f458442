/*
 * Turns a captured camera bitmap into a Base64 string on the IO dispatcher, then passes it to the
 * view model handler for the chosen target, or shows a snackbar when no usable string came back.
 */
package de.jalrevo.nozio.ui.search

import android.graphics.Bitmap

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CameraImageUploader(
    private val snackbarHostState: SnackbarHostState,
    private val target: ImageInputTarget,
    private val viewModel: SearchViewModel,
    private val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val base64 = withContext(Dispatchers.IO) {
            prepareNutritionImageFromBitmap(bitmap)
        }
        // A null or blank result stops here, so neither view model handler is called.
        if (base64.isNullOrBlank()) {
            snackbarHostState.showSnackbar("Bild konnte nicht gelesen werden.")
            return
        }
        when (target) {
            ImageInputTarget.NUTRITION_QUICK -> viewModel.onNutritionImageCaptured(base64)
            ImageInputTarget.FOOD_PHOTO -> viewModel.onFoodPhotoReady(base64)
        }
    }
}
