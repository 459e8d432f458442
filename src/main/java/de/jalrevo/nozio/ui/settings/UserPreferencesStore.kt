/*
 * Defines preference storage as an observable stream plus a single suspending write of the whole
 * object.
 */
package de.jalrevo.nozio.ui.settings

import de.jalrevo.nozio.data.repository.UserPreferences

import kotlinx.coroutines.flow.Flow

/**
 * Read/write access to the stored [UserPreferences].
 */
interface UserPreferencesStore {
    val userPreferences: Flow<UserPreferences>

    suspend fun updatePreferences(preferences: UserPreferences)
}
