/*
 * Combines on-device foods with the food server. It covers local and online name search, a barcode
 * lookup that prefers the stored copy, storing server foods on first use, favorites, and creating
 * or editing custom foods. An id of 0 marks a food that has no row yet.
 */
package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.FoodDao
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.remote.OpenFoodFactsClient
import java.io.IOException

/**
 * Foods stored on the device and the food database server.
 */
class FoodRepository(
    private val foodDao: FoodDao,
    private val client: OpenFoodFactsClient,
) {
    /**
     * Searches only the foods stored on the device, never the server.
     */
    suspend fun searchByName(query: String): List<FoodItem> = foodDao.searchByName(query)

    /** Server search; throws IOException when the server can't be reached. */
    suspend fun searchOnline(query: String): List<FoodItem> = client.searchProducts(query)

    /** The stored food with this barcode, else the server's product; null if neither has it. */
    suspend fun getFoodByBarcode(barcode: String): FoodItem? =
        foodDao.getByBarcode(barcode) ?: try {
            // Only IOException is caught, so a barcode lookup without network simply reports not
            // found. Other exceptions still propagate.
            client.getProduct(barcode)
        } catch (e: IOException) {
            null
        }

    /** Returns the food with its id, storing it first when it has none (a server food). */
    suspend fun ensureFoodStored(food: FoodItem): FoodItem {
        // A non-zero id means the food already has a row.
        if (food.id != 0L) return food
        // An existing row with the same barcode is reused, so storing the same scanned product
        // twice creates no second row. A food without a barcode is always inserted.
        food.barcode?.let { barcode -> foodDao.getByBarcode(barcode)?.let { return it } }
        // insert returns the new row id, which is copied into the returned food.
        return food.copy(id = foodDao.insert(food))
    }

    suspend fun getFavorites(limit: Int): List<FoodItem> = foodDao.getFavorites(limit)

    /**
     * Only the favorite mark of the row with foodId changes.
     */
    suspend fun setFavorite(foodId: Long, isFavorite: Boolean) = foodDao.setFavorite(foodId, isFavorite)

    /** Stores [input] as a new CUSTOM food, or with [id] updates that food (keeping image and favorite mark). */
    suspend fun saveCustomFood(input: CustomFoodInput, id: Long = 0): FoodItem {
        // With id 0 nothing is read, and the food is inserted as new.
        val old = if (id != 0L) foodDao.getById(id) else null
        // The image and the favorite mark come from the stored food, because CustomFoodInput
        // carries neither.
        val food = FoodItem(
            id = id,
            name = input.name,
            brand = input.brand,
            caloriesPer100g = input.caloriesPer100g,
            proteinPer100g = input.proteinPer100g,
            fatPer100g = input.fatPer100g,
            carbsPer100g = input.carbsPer100g,
            sugarPer100g = input.sugarPer100g,
            imageUrl = old?.imageUrl,
            barcode = input.barcode,
            servingSize = input.servingSize,
            servingQuantity = input.servingQuantity,
            packageSize = input.packageSize,
            packageQuantity = input.packageQuantity,
            isFavorite = old?.isFavorite ?: false,
            source = FoodSource.CUSTOM,
        )
        if (old == null) return food.copy(id = foodDao.insert(food))
        // update matches the row by id, so the returned food equals what is now stored.
        foodDao.update(food)
        return food
    }
}
