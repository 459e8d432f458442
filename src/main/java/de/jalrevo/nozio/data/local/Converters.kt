/*
 * Room applies these pairs to every entity column of these types, and each pair must round-trip.
 * valueOf throws IllegalArgumentException for a stored name that no constant has, so renaming an
 * enum constant makes existing rows unreadable.
 */
package de.jalrevo.nozio.data.local

import androidx.room.TypeConverter
import java.time.LocalDate

/**
 * Dates are stored as ISO text (yyyy-MM-dd), so comparing and sorting the text follows date order.
 * Enums are stored by name.
 */
class Converters {
    @TypeConverter
    fun fromLocalDate(date: LocalDate): String = date.toString()

    @TypeConverter
    fun toLocalDate(value: String): LocalDate = LocalDate.parse(value)

    @TypeConverter
    fun fromFoodSource(source: FoodSource): String = source.name

    @TypeConverter
    fun toFoodSource(value: String): FoodSource = FoodSource.valueOf(value)

    @TypeConverter
    fun fromMealType(mealType: MealType): String = mealType.name

    @TypeConverter
    fun toMealType(value: String): MealType = MealType.valueOf(value)

    @TypeConverter
    fun fromRecipeAmountUnit(unit: RecipeAmountUnit): String = unit.name

    @TypeConverter
    fun toRecipeAmountUnit(value: String): RecipeAmountUnit = RecipeAmountUnit.valueOf(value)
}
