/*
 * Suspending action that returns the Base64 string prepareNutritionImageFromUri produces for the
 * given URI, possibly null; the scope is unused.
 */
package de.jalrevo.nozio.ui.search

import android.content.Context
import android.net.Uri

import kotlinx.coroutines.CoroutineScope

internal class GalleryImageBase64Loader(
    private val context: Context,
    private val uri: Uri
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return prepareNutritionImageFromUri(context, uri)
    }
}
