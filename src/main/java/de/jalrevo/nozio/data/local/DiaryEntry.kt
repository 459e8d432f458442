/*
 * Room row logging grams of one FoodItem for a meal on a date.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.LocalDate

/**
 * Deleting a FoodItem also deletes its entries; foodItemId and date are indexed.
 */
@Entity(
    tableName = "diary_entries",
    foreignKeys = [
        ForeignKey(
            entity = FoodItem::class,
            parentColumns = ["id"],
            childColumns = ["foodItemId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("foodItemId"), Index("date")],
)
data class DiaryEntry(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val date: LocalDate,
    val mealType: MealType,
    val foodItemId: Long,
    val amountInGrams: Double
)
