/*
 * Serializable request body that sends a Base64-encoded image with a locale, an optional portion
 * size and hint strings.
 */
package de.jalrevo.nozio.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class VisionFoodAnalyzeRequestDto(
    val imageBase64: String,
    val locale: String = "de",
    val portionSize: String? = null,
    val hints: List<String> = emptyList(),
)
