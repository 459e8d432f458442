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
    private val state = MutableStateFlow(read())

    override val userPreferences: Flow<UserPreferences> = state.asStateFlow()

    override suspend fun updatePreferences(preferences: UserPreferences) {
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
        state.value = preferences
    }

    private fun read(): UserPreferences {
        val d = UserPreferences()
        return UserPreferences(
            calorieGoal = double("calorieGoal", d.calorieGoal),
            goalType = prefs.getString("goalType", null)?.let(GoalType::fromStorageValue) ?: d.goalType,
            goalStartDate = date("goalStartDate"),
            goalTargetDate = date("goalTargetDate"),
            nutritionPreset = NutritionPreset.entries.firstOrNull { it.name == prefs.getString("nutritionPreset", null) }
                ?: d.nutritionPreset,
            proteinPct = double("proteinPct", d.proteinPct),
            fatPct = double("fatPct", d.fatPct),
            carbsPct = double("carbsPct", d.carbsPct),
            goalStartWeightKg = double("goalStartWeightKg", d.goalStartWeightKg),
            goalTargetWeightKg = double("goalTargetWeightKg", d.goalTargetWeightKg),
            dailyStepGoal = prefs.getLong("dailyStepGoal", d.dailyStepGoal),
            themeMode = ThemeMode.entries.firstOrNull { it.name == prefs.getString("themeMode", null) } ?: d.themeMode,
            colorSource = ColorSource.entries.firstOrNull { it.name == prefs.getString("colorSource", null) }
                ?: d.colorSource,
            hapticFeedbackEnabled = prefs.getBoolean("hapticFeedbackEnabled", d.hapticFeedbackEnabled),
            mealReminderEnabled = prefs.getBoolean("mealReminderEnabled", d.mealReminderEnabled),
            mealReminderHour = prefs.getInt("mealReminderHour", d.mealReminderHour),
            mealReminderMinute = prefs.getInt("mealReminderMinute", d.mealReminderMinute),
            autoBackupEnabled = prefs.getBoolean("autoBackupEnabled", d.autoBackupEnabled),
        )
    }

    private fun double(key: String, default: Double): Double =
        prefs.getString(key, null)?.toDoubleOrNull() ?: default

    private fun date(key: String): LocalDate? =
        prefs.getString(key, null)?.let(LocalDate::parse)
}
