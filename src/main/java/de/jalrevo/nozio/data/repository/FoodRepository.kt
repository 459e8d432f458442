package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.FoodDao
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.remote.OpenFoodFactsClient
import java.io.IOException

/**
 * Foods stored on the device and the food database server.
 */
class FoodRepository(
    private val foodDao: FoodDao,
    private val client: OpenFoodFactsClient,
) {
    suspend fun searchByName(query: String): List<FoodItem> = foodDao.searchByName(query)

    /** Server search; throws IOException when the server can't be reached. */
    suspend fun searchOnline(query: String): List<FoodItem> = client.searchProducts(query)

    /** The stored food with this barcode, else the server's product; null if neither has it. */
    suspend fun getFoodByBarcode(barcode: String): FoodItem? =
        foodDao.getByBarcode(barcode) ?: try {
            client.getProduct(barcode)
        } catch (e: IOException) {
            null
        }

    /** Returns the food with its id, storing it first when it has none (a server food). */
    suspend fun ensureFoodStored(food: FoodItem): FoodItem {
        if (food.id != 0L) return food
        food.barcode?.let { barcode -> foodDao.getByBarcode(barcode)?.let { return it } }
        return food.copy(id = foodDao.insert(food))
    }

    suspend fun getFavorites(limit: Int): List<FoodItem> = foodDao.getFavorites(limit)

    suspend fun setFavorite(foodId: Long, isFavorite: Boolean) = foodDao.setFavorite(foodId, isFavorite)
}
