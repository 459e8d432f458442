/*
 * Talks to a vision service over JSON HTTP. Both calls encode the request, POST it below the
 * configured base URL, and decode the answer into the response types above. Those types default
 * their optional fields, so absent keys decode, and unknown keys are ignored. An unusable base
 * URL, a non-2xx status and an undecodable body all reach the caller as IOException.
 */
package de.jalrevo.nozio.data.remote

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** A value the service read, with its confidence (0..1) and where it came from. */
@Serializable
data class VisionFieldDto(val value: Double, val confidence: Float = 1f, val source: String = "vision")

/** Fields keyed calories, protein, carbs, fat, sugar (per 100 g); serving values for one serving. */
@Serializable
data class VisionNutritionParseResponseDto(
    val fields: Map<String, VisionFieldDto> = emptyMap(),
    val rawText: String = "",
    val productName: String? = null,
    val brand: String? = null,
    val servingSize: String? = null,
    val servingQuantity: Double? = null,
    val servingCalories: Double? = null,
    val servingProtein: Double? = null,
    val servingCarbs: Double? = null,
    val servingFat: Double? = null,
    val servingSugar: Double? = null,
    val warnings: List<String> = emptyList(),
)

/** The food seen on the photo; fields (keys as above) count the whole portion of [portionGrams]. */
@Serializable
data class VisionFoodAnalyzeResponseDto(
    val name: String,
    val portionGrams: Double? = null,
    val fields: Map<String, VisionFieldDto> = emptyMap(),
    val warnings: List<String> = emptyList(),
)

/** Client of the vision service: nutrition label photo → values, food photo → food and portion values. */
class VisionClient(
    private val baseUrl: () -> String,
    private val httpClient: OkHttpClient = OkHttpClient(),
) {
    /**
     * Sends a request to v1/nutrition/parse and returns the fields read from the label.
     */
    suspend fun parseNutrition(request: VisionNutritionParseRequestDto): VisionNutritionParseResponseDto =
        json.decodeAnswer(post("v1/nutrition/parse", json.encodeToString(request)))

    /**
     * Sends a request to v1/food/analyze and returns the recognized food with its portion values.
     */
    suspend fun analyzeFood(request: VisionFoodAnalyzeRequestDto): VisionFoodAnalyzeResponseDto =
        json.decodeAnswer(post("v1/food/analyze", json.encodeToString(request)))

    /**
     * baseUrl is read on every call, so a changed setting applies from the next request on.
     */
    private suspend fun post(path: String, body: String): String = withContext(Dispatchers.IO) {
        // A blank or malformed base makes toHttpUrlOrNull return null, which becomes an
        // IOException instead of an IllegalArgumentException.
        val url = "${baseUrl().trimEnd('/')}/$path".toHttpUrlOrNull() ?: throw IOException("KI-Dienst nicht eingerichtet")
        val request = Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()
        // use closes the response on every path, including when a non-2xx status throws.
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // A missing body becomes an empty string, which then fails decoding and reaches the
            // caller as IOException.
            response.body?.string().orEmpty()
        }
    }

    /**
     * Only format errors are wrapped, and the cause is kept, so callers handle a single exception
     * type.
     */
    private inline fun <reified T> Json.decodeAnswer(body: String): T = try {
        decodeFromString<T>(body)
    } catch (e: SerializationException) {
        throw IOException("Ungültige Antwort des KI-Dienstes", e)
    }

    private companion object {
        /**
         * encodeDefaults sends request fields even when they hold their default values.
         * ignoreUnknownKeys tolerates extra fields in the answer.
         */
        val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    }
}
