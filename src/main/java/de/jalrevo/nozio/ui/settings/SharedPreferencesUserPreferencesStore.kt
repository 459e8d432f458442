/*
 * Stores UserPreferences in a private SharedPreferences file and mirrors it in a StateFlow, which
 * the store exposes as its preferences flow. All keys are read once when the store is built;
 * updatePreferences writes every field and then replaces the flow value, so collectors receive the
 * whole new object. Doubles and dates are kept as strings, enums by name and goal type by its
 * storage value.
 */
package de.jalrevo.nozio.ui.settings

import android.content.Context
import de.jalrevo.nozio.data.repository.ColorSource
import de.jalrevo.nozio.data.repository.GoalType
import de.jalrevo.nozio.data.repository.NutritionPreset
import de.jalrevo.nozio.data.repository.ThemeMode
import de.jalrevo.nozio.data.repository.UserPreferences
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps [UserPreferences] in plain SharedPreferences; a missing value takes the default of
 * [UserPreferences].
 */
class SharedPreferencesUserPreferencesStore(context: Context) : UserPreferencesStore {
    private val prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
    /**
     * Filled from disk once; only writes through this instance update the flow.
     */
    private val state = MutableStateFlow(read())

    override val userPreferences: Flow<UserPreferences> = state.asStateFlow()

    override suspend fun updatePreferences(preferences: UserPreferences) {
        // Every field is written each time, so the file always holds one complete set; apply
        // writes to disk asynchronously.
        prefs.edit()
            .putString("calorieGoal", preferences.calorieGoal.toString())
            .putString("goalType", preferences.goalType.storageValue)
            .putString("goalStartDate", preferences.goalStartDate?.toString())
            .putString("goalTargetDate", preferences.goalTargetDate?.toString())
            .putString("nutritionPreset", preferences.nutritionPreset.name)
            .putString("proteinPct", preferences.proteinPct.toString())
            .putString("fatPct", preferences.fatPct.toString())
            .putString("carbsPct", preferences.carbsPct.toString())
            .putString("goalStartWeightKg", preferences.goalStartWeightKg.toString())
            .putString("goalTargetWeightKg", preferences.goalTargetWeightKg.toString())
            .putLong("dailyStepGoal", preferences.dailyStepGoal)
            .putString("themeMode", preferences.themeMode.name)
            .putString("colorSource", preferences.colorSource.name)
            .putBoolean("hapticFeedbackEnabled", preferences.hapticFeedbackEnabled)
            .putBoolean("mealReminderEnabled", preferences.mealReminderEnabled)
            .putInt("mealReminderHour", preferences.mealReminderHour)
            .putInt("mealReminderMinute", preferences.mealReminderMinute)
            .putBoolean("autoBackupEnabled", preferences.autoBackupEnabled)
            .apply()
        // Updated after the edit, so a reader of the file and a collector of the flow see the same
        // values.
        state.value = preferences
    }

    private fun read(): UserPreferences {
        // A fresh UserPreferences supplies the fallback for every absent key.
        val defaults = UserPreferences()
        return UserPreferences(
            calorieGoal = double("calorieGoal", defaults.calorieGoal),
            goalType = prefs.getString("goalType", null)?.let(GoalType::fromStorageValue) ?: defaults.goalType,
            goalStartDate = date("goalStartDate"),
            goalTargetDate = date("goalTargetDate"),
            nutritionPreset = NutritionPreset.entries.firstOrNull { it.name == prefs.getString("nutritionPreset", null) }
                ?: defaults.nutritionPreset,
            proteinPct = double("proteinPct", defaults.proteinPct),
            fatPct = double("fatPct", defaults.fatPct),
            carbsPct = double("carbsPct", defaults.carbsPct),
            goalStartWeightKg = double("goalStartWeightKg", defaults.goalStartWeightKg),
            goalTargetWeightKg = double("goalTargetWeightKg", defaults.goalTargetWeightKg),
            dailyStepGoal = prefs.getLong("dailyStepGoal", defaults.dailyStepGoal),
            themeMode = ThemeMode.entries.firstOrNull { it.name == prefs.getString("themeMode", null) } ?: defaults.themeMode,
            colorSource = ColorSource.entries.firstOrNull { it.name == prefs.getString("colorSource", null) }
                ?: defaults.colorSource,
            hapticFeedbackEnabled = prefs.getBoolean("hapticFeedbackEnabled", defaults.hapticFeedbackEnabled),
            mealReminderEnabled = prefs.getBoolean("mealReminderEnabled", defaults.mealReminderEnabled),
            mealReminderHour = prefs.getInt("mealReminderHour", defaults.mealReminderHour),
            mealReminderMinute = prefs.getInt("mealReminderMinute", defaults.mealReminderMinute),
            autoBackupEnabled = prefs.getBoolean("autoBackupEnabled", defaults.autoBackupEnabled),
        )
    }

    /**
     * A missing or unparsable string, for example abc, gives the default.
     */
    private fun double(key: String, default: Double): Double =
        prefs.getString(key, null)?.toDoubleOrNull() ?: default

    /**
     * Expects the ISO form written by LocalDate.toString; malformed text makes LocalDate.parse
     * throw.
     */
    private fun date(key: String): LocalDate? =
        prefs.getString(key, null)?.let(LocalDate::parse)
}
