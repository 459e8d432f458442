/*
 * Bundles a Bitmap with a Base64 string for one nutrition image.
 */
package de.jalrevo.nozio.ui.search

import android.graphics.Bitmap

data class PreparedNutritionImage(
    val bitmap: Bitmap,
    val base64: String
)
