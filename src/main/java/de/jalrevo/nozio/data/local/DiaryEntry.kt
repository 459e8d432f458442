package de.jalrevo.nozio.data.local

import java.time.LocalDate

/**
 * The amount in grams scales the linked food's per-100g nutrient values.
 */
data class DiaryEntry(
    val id: Long = 0,
    val date: LocalDate,
    val mealType: MealType,
    val foodItemId: Long,
    val amountInGrams: Double
)
