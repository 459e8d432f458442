/*
 * Defines the serialized shape of a backup for kotlinx.serialization. Dates travel as ISO strings,
 * enums by their names, and rows keep their database ids, so BackupRepository can map each DTO to
 * and from its entity one to one.
 */
package de.jalrevo.nozio.data.backup

import kotlinx.serialization.Serializable

/**
 * The whole backup file. Property names are the serialized keys, so renaming one changes the
 * stored format; every field is required, so a file missing one is not read.
 */
@Serializable
internal data class BackupDto(
    val formatVersion: Int,
    val foods: List<FoodItemBackupDto>,
    val diaryEntries: List<DiaryEntryBackupDto>,
    val dailyActivities: List<DailyActivityBackupDto>,
    val goalTargetHistory: List<GoalTargetHistoryBackupDto>,
    val supplementIntakes: List<SupplementIntakeBackupDto>,
    val goalSettings: GoalSettingsBackupDto,
)

/** Keeps the food id, so diary entries still point at their food after a restore. */
@Serializable
internal data class FoodItemBackupDto(
    val id: Long,
    val name: String,
    val brand: String?,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbsPer100g: Double,
    val sugarPer100g: Double,
    val imageUrl: String?,
    val barcode: String?,
    val servingSize: String?,
    val servingQuantity: Double?,
    val packageSize: String?,
    val packageQuantity: Double?,
    val isFavorite: Boolean,
    val source: String,
)

/**
 * foodItemId must match the id of a FoodItemBackupDto in the same file; mealType holds a MealType
 * name and dateIso an ISO date.
 */
@Serializable
internal data class DiaryEntryBackupDto(
    val id: Long,
    val dateIso: String,
    val mealType: String,
    val foodItemId: Long,
    val amountInGrams: Double,
)

/**
 * Weight and body fat are null on days without a reading.
 */
@Serializable
internal data class DailyActivityBackupDto(
    val dateIso: String,
    val steps: Long,
    val weightKg: Double?,
    val bodyFatPercent: Double?,
)
