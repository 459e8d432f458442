package de.jalrevo.nozio.ui.search

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.roundToInt

private const val MAX_IMAGE_SIDE = 1280

/** The photo scaled to at most [MAX_IMAGE_SIDE] px on its longer side, and that as base64 JPEG. */
internal fun prepareNutritionImage(bitmap: Bitmap): PreparedNutritionImage {
    val scale = MAX_IMAGE_SIDE.toFloat() / max(bitmap.width, bitmap.height)
    val scaled = if (scale >= 1f) bitmap else Bitmap.createScaledBitmap(
        bitmap,
        (bitmap.width * scale).roundToInt().coerceAtLeast(1),
        (bitmap.height * scale).roundToInt().coerceAtLeast(1),
        true,
    )
    val jpeg = ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
    return PreparedNutritionImage(scaled, Base64.encodeToString(jpeg, Base64.NO_WRAP))
}

/** Null when the bitmap can't be encoded. */
internal fun prepareNutritionImageFromBitmap(bitmap: Bitmap): String? =
    runCatching { prepareNutritionImage(bitmap).base64 }.getOrNull()

/** Null when the image can't be read. */
internal fun prepareNutritionImageFromUri(context: Context, uri: Uri): String? =
    runCatching { context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }.getOrNull()
        ?.let(::prepareNutritionImageFromBitmap)
