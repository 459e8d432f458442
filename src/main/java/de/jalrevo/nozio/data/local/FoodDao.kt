/*
 * Declares the food_items queries that Room implements: inserts with different conflict rules,
 * name and barcode lookups, favourite handling, and a scan for foods that have a barcode but no
 * usable image.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FoodDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(foodItem: FoodItem): Long

    /**
     * IGNORE skips a row whose key already exists, and Room reports -1 for each skipped row in the
     * returned list.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(foodItems: List<FoodItem>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllWithIds(foodItems: List<FoodItem>)

    @Update
    suspend fun update(foodItem: FoodItem)

    /**
     * The search text is placed inside LIKE, so % and _ typed by the user act as wildcards; at
     * most 10 matches come back, in no set order.
     */
    @Query("SELECT * FROM food_items WHERE name LIKE '%' || :query || '%' LIMIT 10")
    suspend fun searchByName(query: String): List<FoodItem>

    @Query("SELECT * FROM food_items WHERE id = :id")
    suspend fun getById(id: Long): FoodItem?

    @Query("SELECT * FROM food_items WHERE barcode = :barcode LIMIT 1")
    suspend fun getByBarcode(barcode: String): FoodItem?

    @Query("SELECT * FROM food_items ORDER BY id ASC")
    suspend fun getAll(): List<FoodItem>

    @Query("SELECT * FROM food_items WHERE isFavorite = 1 ORDER BY name COLLATE NOCASE ASC LIMIT :limit")
    suspend fun getFavorites(limit: Int): List<FoodItem>

    @Query(
        """
        SELECT * FROM food_items
        WHERE (imageUrl IS NULL OR TRIM(imageUrl) = '')
          AND barcode IS NOT NULL
          AND TRIM(barcode) != ''
        ORDER BY id ASC
        LIMIT :limit
        """
    )
    suspend fun getFoodsMissingImageUrl(limit: Int): List<FoodItem>

    @Query("UPDATE food_items SET isFavorite = :isFavorite WHERE id = :foodId")
    suspend fun setFavorite(foodId: Long, isFavorite: Boolean)

    @Query("DELETE FROM food_items")
    suspend fun deleteAll()
}
