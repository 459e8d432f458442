/*
 * Holds the user's stored goals and settings, each with a default, together with the theme and
 * color choices among them. The default macro shares sum to 100 (30 + 30 + 40). The default meal
 * reminder time is hour 19, minute 0, and the reminder starts switched off.
 */
package de.jalrevo.nozio.data.repository

import java.time.LocalDate

enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK
}

enum class ColorSource {
    DYNAMIC,
    APP
}

/**
 * Goal and settings values the user has stored. The defaults match ProfileUiState's: 2000 kcal,
 * 30/30/40 macro shares, 80 kg to 78 kg, 10000 steps.
 */
data class UserPreferences(
    val calorieGoal: Double = 2000.0,
    val goalType: GoalType = GoalType.MAINTAIN,
    val goalStartDate: LocalDate? = null,
    val goalTargetDate: LocalDate? = null,
    val nutritionPreset: NutritionPreset = NutritionPreset.BALANCED,
    val proteinPct: Double = 30.0,
    val fatPct: Double = 30.0,
    val carbsPct: Double = 40.0,
    val goalStartWeightKg: Double = 80.0,
    val goalTargetWeightKg: Double = 78.0,
    val dailyStepGoal: Long = 10_000L,
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val colorSource: ColorSource = ColorSource.DYNAMIC,
    val hapticFeedbackEnabled: Boolean = true,
    val mealReminderEnabled: Boolean = false,
    val mealReminderHour: Int = 19,
    val mealReminderMinute: Int = 0,
    val autoBackupEnabled: Boolean = false,
)
