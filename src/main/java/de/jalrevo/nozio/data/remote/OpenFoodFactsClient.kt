/*
 * Fetches foods over HTTP from a server that speaks the Open Food Facts API and turns the JSON
 * into FoodItem values. Both public calls read baseUrl fresh and build a URL. They then fetch it
 * with get on the IO dispatcher, parse it with decode, and map each product through toFoodItem.
 * Each food is tagged with the source that foodSourceFor derives from that same base URL. A 404
 * means not found. Other HTTP errors and unparsable bodies become IOException, and products
 * without a name or energy value are dropped.
 */
package de.jalrevo.nozio.data.remote

import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * foodSourceFor maps this host to OPEN_FOOD_FACTS.
 */
const val DEFAULT_FOOD_DATABASE_URL = "https://world.openfoodfacts.org"

/**
 * Client of the food database server (the Open Food Facts API or a self-hosted copy of it):
 * search by name and product by barcode, mapped to [FoodItem].
 */
class OpenFoodFactsClient(
    private val baseUrl: () -> String,
    private val httpClient: OkHttpClient = OkHttpClient(),
) {
    /**
     * pageSize caps how many products the server returns. Fewer may come back when toFoodItem
     * rejects some of them.
     */
    suspend fun searchProducts(query: String, pageSize: Int = 20): List<FoodItem> {
        // baseUrl is read once per call, so the request URL and the source tag always come from
        // the same address.
        val base = baseUrl()
        val url = "${base.trimEnd('/')}/cgi/search.pl".toHttpUrl().newBuilder()
            .addQueryParameter("search_terms", query)
            .addQueryParameter("search_simple", "1")
            .addQueryParameter("json", "1")
            .addQueryParameter("page_size", pageSize.toString())
            .addQueryParameter("fields", SEARCH_FIELDS)
            .build()
        // A 404 or a missing body gives an empty list instead of an error.
        val response = decode<OffSearchResponse>(get(url) ?: return emptyList())
        val source = foodSourceFor(base)
        // mapNotNull drops every product that toFoodItem rejects.
        return response.products.mapNotNull { it.toFoodItem(source) }
    }

    /** Null when the server does not know the barcode. */
    suspend fun getProduct(barcode: String): FoodItem? {
        val base = baseUrl()
        val url = "${base.trimEnd('/')}/api/v2/product/$barcode.json".toHttpUrl()
        val response = decode<OffProductResponse>(get(url) ?: return null)
        // Status 1 marks a found product. Any other value means not found, including the default 0
        // when the field is absent.
        if (response.status != 1) return null
        return response.product?.toFoodItem(foodSourceFor(base))
    }

    /**
     * execute blocks the thread, so the call runs on the IO dispatcher. use closes the response on
     * every path, including the throw.
     */
    private suspend fun get(url: HttpUrl): String? = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(url).header("User-Agent", "Nozio Android").build()
        httpClient.newCall(request).execute().use { response ->
            when {
                // 404 is checked before isSuccessful, so an unknown product yields null instead of
                // an exception.
                response.code == 404 -> null
                !response.isSuccessful -> throw IOException("HTTP ${response.code}")
                else -> response.body?.string()
            }
        }
    }

    /**
     * Only SerializationException is rewrapped, and the cause is kept. Callers therefore catch
     * IOException for both network and format failures.
     */
    private inline fun <reified T> decode(body: String): T = try {
        json.decodeFromString<T>(body)
    } catch (e: SerializationException) {
        throw IOException("Ungültige Antwort des Servers", e)
    }

    private companion object {
        /**
         * The server returns only these fields, which covers what toFoodItem reads apart from
         * image_url.
         */
        const val SEARCH_FIELDS = "code,product_name,product_name_de,brands,serving_size," +
            "serving_quantity,quantity,product_quantity,nutriments"
        /**
         * ignoreUnknownKeys lets the many unused product fields pass. isLenient accepts loosely
         * formatted JSON, such as unquoted strings.
         */
        val json = Json { ignoreUnknownKeys = true; isLenient = true }
    }
}

/** Foods from openfoodfacts.org count as OPEN_FOOD_FACTS; any other address is the user's own server. */
internal fun foodSourceFor(baseUrl: String): FoodSource {
    // Only the host counts, so scheme, port and path don't matter.
    val host = baseUrl.toHttpUrl().host
    // The dot in the suffix check matters: world.openfoodfacts.org matches, but
    // notopenfoodfacts.org does not.
    return if (host == "openfoodfacts.org" || host.endsWith(".openfoodfacts.org")) {
        FoodSource.OPEN_FOOD_FACTS
    } else {
        FoodSource.SELF_HOSTED_OFF
    }
}

/**
 * The default lets a body without products decode to an empty list.
 */
@Serializable
internal data class OffSearchResponse(val products: List<OffProduct> = emptyList())

/**
 * Missing keys decode to status 0 and a null product, which getProduct treats as not found.
 */
@Serializable
internal data class OffProductResponse(val status: Int = 0, val product: OffProduct? = null)

/**
 * Every field has a default, so absent keys never fail decoding. Quantities and nutriments stay
 * raw JsonElement values because they may arrive as numbers or as strings.
 */
@Serializable
internal data class OffProduct(
    val code: String? = null,
    @SerialName("product_name") val productName: String? = null,
    @SerialName("product_name_de") val productNameDe: String? = null,
    val brands: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("serving_size") val servingSize: String? = null,
    @SerialName("serving_quantity") val servingQuantity: JsonElement? = null,
    val quantity: String? = null,
    @SerialName("product_quantity") val productQuantity: JsonElement? = null,
    val nutriments: JsonObject? = null,
)

/**
 * Null for products without a name or without energy per 100 g. Energy in kJ only is converted
 * (1 kcal = 4.184 kJ); missing macros count as 0. Numbers may come as JSON strings.
 */
internal fun OffProduct.toFoodItem(source: FoodSource): FoodItem? {
    /**
     * A non-blank German name wins. For example, product_name_de " " and product_name "Milk " give
     * "Milk".
     */
    val name = (productNameDe?.takeIf { it.isNotBlank() } ?: productName)?.trim()
    /**
     * Blank names are also rejected, because trim has already made them empty.
     */
    if (name.isNullOrEmpty()) return null
    /**
     * Example: energy_100g 418.4 with no energy-kcal_100g gives 418.4 / 4.184 = 100 kcal. If
     * neither key is present, the product is dropped.
     */
    val calories = nutriment("energy-kcal_100g") ?: nutriment("energy_100g")?.div(4.184) ?: return null
    /**
     * brands is a comma-separated list, and only the first entry is kept: "A, B" gives brand "A".
     */
    return FoodItem(
        name = name,
        brand = brands?.split(',')?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() },
        caloriesPer100g = calories,
        proteinPer100g = nutriment("proteins_100g") ?: 0.0,
        fatPer100g = nutriment("fat_100g") ?: 0.0,
        carbsPer100g = nutriment("carbohydrates_100g") ?: 0.0,
        sugarPer100g = nutriment("sugars_100g") ?: 0.0,
        imageUrl = imageUrl?.takeIf { it.isNotBlank() },
        barcode = code?.takeIf { it.isNotBlank() },
        servingSize = servingSize?.takeIf { it.isNotBlank() },
        servingQuantity = servingQuantity.positiveNumber(),
        packageSize = quantity?.takeIf { it.isNotBlank() },
        packageQuantity = productQuantity.positiveNumber(),
        source = source,
    )
}

/**
 * Null when nutriments is absent, the key is missing, or the value is not numeric.
 */
private fun OffProduct.nutriment(key: String): Double? = nutriments?.get(key).number()

/**
 * Reads numbers and numeric strings alike and accepts a decimal comma, so "3,5" gives 3.5. JSON
 * null, objects, arrays and non-numeric text give null.
 */
private fun JsonElement?.number(): Double? =
    (this as? JsonPrimitive)?.content?.replace(',', '.')?.toDoubleOrNull()

/**
 * Zero and negative quantities become null, so they are treated as unknown.
 */
private fun JsonElement?.positiveNumber(): Double? = number()?.takeIf { it > 0.0 }
