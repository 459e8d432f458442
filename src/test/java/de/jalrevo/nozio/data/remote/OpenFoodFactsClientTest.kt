/*
 * Tests the food database client against food_server.py on a loopback port, then tests on its own
 * the mapping from a decoded OffProduct to a FoodItem, using inline JSON. product() decodes while
 * ignoring unknown keys and maps with SELF_HOSTED_OFF as the source. It returns null when the
 * product is rejected.
 */
package de.jalrevo.nozio.data.remote

import de.jalrevo.nozio.StubServer
import de.jalrevo.nozio.data.local.FoodSource
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test

class OpenFoodFactsClientTest {
    @get:Rule val server = StubServer("food_server.py")

    private fun product(json: String) =
        Json { ignoreUnknownKeys = true }.decodeFromString<OffProduct>(json).toFoodItem(FoodSource.SELF_HOSTED_OFF)

    @Test
    fun searchesByNameAndLooksUpBarcodesOnTheServer() = runBlocking {
        val client = OpenFoodFactsClient({ server.url })
        // "Apfel-Zimt Tee" matches too but has no energy value, so it is left out.
        val found = client.searchProducts("apf")
        assertEquals(listOf("Apfelmus", "Apfelsaft naturtrüb"), found.map { it.name })
        assertEquals(FoodSource.SELF_HOSTED_OFF, found.first().source)
        // Search hits here carry no image URL. The barcode lookup below returns one built on the
        // server's own base URL.
        assertNull(found.first().imageUrl)

        val oats = client.getProduct("4000000000035")!!
        assertEquals("${server.url}/images/hafer.png", oats.imageUrl)
        assertEquals(40.0, oats.servingQuantity!!, 0.0)
        // An unknown barcode yields null rather than an exception.
        assertNull(client.getProduct("1234567890123"))
    }

    @Test
    fun mappingRules() {
        val juice = product(
            """{"code":"1","product_name":"Juice","product_name_de":" Saft ","brands":"A, B","serving_quantity":"200",
               "product_quantity":"0","nutriments":{"energy_100g":418.4,"sugars_100g":"9,5"}}"""
        )!!
        // The German name wins over product_name and is trimmed.
        assertEquals("Saft", juice.name)
        // Only the first comma-separated brand is kept.
        assertEquals("A", juice.brand)
        // With no kcal field, the kilojoule value is converted: 418.4 / 4.184 = 100 kcal.
        assertEquals(100.0, juice.caloriesPer100g, 1e-9)
        // Numbers may arrive as strings with a decimal comma, and nutrients that are missing
        // become 0.
        assertEquals(9.5, juice.sugarPer100g, 0.0)
        assertEquals(0.0, juice.proteinPer100g, 0.0)
        assertEquals(200.0, juice.servingQuantity!!, 0.0)
        // A product quantity of 0 counts as unknown.
        assertNull(juice.packageQuantity)
        // No energy value, or a blank name, gives no FoodItem at all.
        assertNull(product("""{"product_name":"Tee","nutriments":{}}"""))
        assertNull(product("""{"product_name":" ","nutriments":{"energy-kcal_100g":5}}"""))
        // The default URL maps to the public Open Food Facts source, and a loopback URL maps to
        // the self-hosted one.
        assertEquals(FoodSource.OPEN_FOOD_FACTS, foodSourceFor(DEFAULT_FOOD_DATABASE_URL))
        assertEquals(FoodSource.SELF_HOSTED_OFF, foodSourceFor("http://127.0.0.1:8089"))
    }
}
