/*
 * Merges each incoming preferences value into the view model's state through its `_uiState` flow,
 * so the settings screen follows stored changes.
 */
package de.jalrevo.nozio.ui.settings

import de.jalrevo.nozio.data.repository.UserPreferences

import kotlinx.coroutines.flow.update

/**
 * Copies the stored preferences into [SettingsViewModel]'s UI state whenever they change.
 */
internal class SettingsViewModelPreferencesCollector(
    private val viewModel: SettingsViewModel,
) {
    suspend fun invoke(preferences: UserPreferences) {
        // `update` reruns the lambda if another writer changes the state in between, so no
        // concurrent change is lost.
        viewModel._uiState.update {
            // `copy` overwrites only these seven preference fields and keeps every other field of
            // the state.
            it.copy(
                themeMode = preferences.themeMode,
                colorSource = preferences.colorSource,
                hapticFeedbackEnabled = preferences.hapticFeedbackEnabled,
                mealReminderEnabled = preferences.mealReminderEnabled,
                mealReminderHour = preferences.mealReminderHour,
                mealReminderMinute = preferences.mealReminderMinute,
                autoBackupEnabled = preferences.autoBackupEnabled,
            )
        }
    }
}
