/*
 * Serializes the foods, diary entries, daily activities, goal target history and supplement
 * intakes, plus the goal fields of the user preferences, into one BackupDto JSON string, and
 * restores such a string. Restore first decodes and converts everything and reads the current
 * preferences and meal template ingredients. It then deletes and refills the tables inside one
 * Room transaction and writes the merged preferences after it commits. Dates go through
 * LocalDate.toString and parse and enums through name and valueOf, so both directions must change
 * together.
 */
package de.jalrevo.nozio.data.backup

import androidx.room.withTransaction
import de.jalrevo.nozio.data.local.DailyActivity
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.GoalTargetHistoryEntity
import de.jalrevo.nozio.data.local.MealTemplateIngredientEntity
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.NozioDatabase
import de.jalrevo.nozio.data.local.SupplementIntakeEntity
import de.jalrevo.nozio.data.repository.GoalTargetHistoryRepository
import de.jalrevo.nozio.data.repository.GoalType
import de.jalrevo.nozio.data.repository.NutritionPreset
import de.jalrevo.nozio.data.repository.UserPreferences
import de.jalrevo.nozio.ui.settings.UserPreferencesStore
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * Writes all tracking data and the goal settings as one JSON backup and restores it, replacing
 * the local data.
 */
class BackupRepository(
    private val database: NozioDatabase,
    private val goalTargetHistoryRepository: GoalTargetHistoryRepository,
    private val preferencesStore: UserPreferencesStore,
) {
    suspend fun createBackupJson(): String {
        // first() takes one snapshot of the preferences flow; the tables are then each read in
        // full, one after another.
        val preferences = preferencesStore.userPreferences.first()
        val backup = BackupDto(
            formatVersion = FORMAT_VERSION,
            foods = database.foodDao().getAll().map { it.toDto() },
            diaryEntries = database.diaryDao().getAllRaw().map {
                DiaryEntryBackupDto(it.id, it.date.toString(), it.mealType.name, it.foodItemId, it.amountInGrams)
            },
            dailyActivities = database.dailyActivityDao().getAll().map {
                DailyActivityBackupDto(it.date.toString(), it.steps, it.weightKg, it.bodyFatPercent)
            },
            goalTargetHistory = goalTargetHistoryRepository.getAllRaw().map {
                GoalTargetHistoryBackupDto(
                    it.effectiveFromDate.toString(), it.calorieGoal, it.proteinGoal, it.fatGoal, it.carbsGoal,
                )
            },
            supplementIntakes = database.supplementIntakeDao().getAllRaw().map {
                SupplementIntakeBackupDto(it.date.toString(), it.supplementId, it.takenAtEpochMs)
            },
            goalSettings = GoalSettingsBackupDto(
                goalType = preferences.goalType.storageValue,
                goalStartDateIso = preferences.goalStartDate?.toString().orEmpty(),
                goalTargetDateIso = preferences.goalTargetDate?.toString().orEmpty(),
                nutritionPreset = preferences.nutritionPreset.name,
                proteinPct = preferences.proteinPct,
                fatPct = preferences.fatPct,
                carbsPct = preferences.carbsPct,
                goalStartWeightKg = preferences.goalStartWeightKg,
                goalTargetWeightKg = preferences.goalTargetWeightKg,
                dailyStepGoal = preferences.dailyStepGoal,
            ),
        )
        // Uses the default Json configuration, the same one restore decodes with.
        return Json.encodeToString(BackupDto.serializer(), backup)
    }

    /**
     * Replaces all local tracking data with the backup in one transaction. JSON that cannot be
     * read throws before anything is changed; a failing insert rolls the whole restore back.
     */
    suspend fun restoreBackupJson(json: String) {
        // The default Json rejects keys it does not know, so a file with extra fields also fails
        // here, before any change.
        val backup = Json.decodeFromString(BackupDto.serializer(), json)
        // Dates and enum names are parsed before the transaction too, so a bad date string or an
        // unknown meal type or source throws with the local data untouched.
        val foods = backup.foods.map { it.toEntity() }
        val diaryEntries = backup.diaryEntries.map {
            DiaryEntry(it.id, LocalDate.parse(it.dateIso), MealType.valueOf(it.mealType), it.foodItemId, it.amountInGrams)
        }
        val activities = backup.dailyActivities.map {
            DailyActivity(LocalDate.parse(it.dateIso), it.steps, it.weightKg, it.bodyFatPercent)
        }
        val goalHistory = backup.goalTargetHistory.map {
            GoalTargetHistoryEntity(LocalDate.parse(it.effectiveFromDateIso), it.calorieGoal, it.proteinGoal, it.fatGoal, it.carbsGoal)
        }
        val intakes = backup.supplementIntakes.map {
            SupplementIntakeEntity(LocalDate.parse(it.dateIso), it.supplementId, it.takenAtEpochMs)
        }
        // Merged now, so an unknown preset name also throws early, but the result is stored only
        // at the end.
        val preferences = preferencesStore.userPreferences.first().withGoalSettings(backup.goalSettings)
        // Meal templates are not in the backup, but deleting the foods deletes their ingredients;
        // those whose food the backup brings back are put back after it.
        val templateDao = database.mealTemplateDao()
        // first() takes the current template list once; each ingredient keeps its id, position,
        // amount and unit so it can be put back unchanged.
        val templateIngredients = templateDao.observeTemplates().first().flatMap { template ->
            templateDao.getIngredientsWithFood(template.id).map {
                MealTemplateIngredientEntity(it.ingredientId, template.id, it.foodItemId, it.position, it.defaultAmountValue, it.amountUnit)
            }
        }
        val foodIds = foods.map { it.id }.toSet()

        // Deletes run before inserts, and foods are inserted before the ingredients and diary
        // entries that point at them by foodItemId.
        database.withTransaction {
            database.diaryDao().deleteAll()
            database.foodDao().deleteAll()
            database.dailyActivityDao().deleteAll()
            database.supplementIntakeDao().deleteAll()
            // Keeps the backup's ids, so diary foodItemId values and the kept template ingredients
            // match the restored foods.
            database.foodDao().insertAllWithIds(foods)
            // Example: an ingredient using food 7 is dropped when the backup has no food 7, while
            // one using food 3 returns with its old id and position.
            templateDao.insertIngredients(templateIngredients.filter { it.foodItemId in foodIds })
            database.diaryDao().insertAll(diaryEntries)
            // These are REPLACE inserts, so when two backup rows clash on a key the later one
            // wins.
            database.dailyActivityDao().upsertAll(activities)
            goalTargetHistoryRepository.replaceAllRaw(goalHistory)
            // The supplement plan is not in the backup, so intakes of supplements missing from this
            // device's plan are left out rather than failing the whole restore.
            val planIds = database.supplementDao().getAll().map { it.id }.toSet()
            // Example: with plan ids {1, 2}, intakes for supplements 1 and 2 are kept and one for
            // 5 is dropped.
            database.supplementIntakeDao().insertAll(intakes.filter { it.supplementId in planIds })
        }
        // Runs only after the transaction has committed, so a restore that rolls back leaves the
        // preferences as they were.
        preferencesStore.updatePreferences(preferences)
    }

    /**
     * Only the goal fields change, and theme and all other settings keep their current values. A
     * blank date string becomes null, matching createBackupJson writing null dates as empty text.
     * A null step goal keeps the current one.
     */
    private fun UserPreferences.withGoalSettings(settings: GoalSettingsBackupDto) = copy(
        goalType = GoalType.fromStorageValue(settings.goalType),
        goalStartDate = settings.goalStartDateIso.takeIf { it.isNotBlank() }?.let(LocalDate::parse),
        goalTargetDate = settings.goalTargetDateIso.takeIf { it.isNotBlank() }?.let(LocalDate::parse),
        nutritionPreset = NutritionPreset.valueOf(settings.nutritionPreset),
        proteinPct = settings.proteinPct,
        fatPct = settings.fatPct,
        carbsPct = settings.carbsPct,
        goalStartWeightKg = settings.goalStartWeightKg,
        goalTargetWeightKg = settings.goalTargetWeightKg,
        dailyStepGoal = settings.dailyStepGoal ?: dailyStepGoal,
    )

    /**
     * Positional arguments, so they must follow the FoodItem and FoodItemBackupDto parameter
     * order; swapping two Double fields would still compile.
     */
    private fun FoodItem.toDto() = FoodItemBackupDto(
        id, name, brand, caloriesPer100g, proteinPer100g, fatPer100g, carbsPer100g, sugarPer100g, imageUrl,
        barcode, servingSize, servingQuantity, packageSize, packageQuantity, isFavorite, source.name,
    )

    private fun FoodItemBackupDto.toEntity() = FoodItem(
        id, name, brand, caloriesPer100g, proteinPer100g, fatPer100g, carbsPer100g, sugarPer100g, imageUrl,
        barcode, servingSize, servingQuantity, packageSize, packageQuantity, isFavorite, FoodSource.valueOf(source),
    )

    private companion object {
        // Written into every backup as formatVersion.
        const val FORMAT_VERSION = 1
    }
}
