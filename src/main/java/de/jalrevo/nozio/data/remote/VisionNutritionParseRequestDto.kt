/*
 * Serializable request body that sends a Base64-encoded image with a locale that defaults to "de".
 */
package de.jalrevo.nozio.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class VisionNutritionParseRequestDto(
    val imageBase64: String,
    val locale: String = "de",
)
