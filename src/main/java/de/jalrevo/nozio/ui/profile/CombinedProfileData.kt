package de.jalrevo.nozio.ui.profile

import de.jalrevo.nozio.data.repository.BodyFatEntry
import de.jalrevo.nozio.data.repository.UserPreferences
import de.jalrevo.nozio.data.repository.WeightEntry

/**
 * The stored goals and body metric histories together with the chosen chart range.
 */
data class CombinedProfileData(
    val preferences: UserPreferences,
    val weightHistory: List<WeightEntry>,
    val bodyFatHistory: List<BodyFatEntry>,
    val weightRange: WeightRange,
)
