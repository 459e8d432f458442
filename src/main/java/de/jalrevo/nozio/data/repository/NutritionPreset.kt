/*
 * Macro split presets the user can choose from.
 */
package de.jalrevo.nozio.data.repository

/**
 * Named macro splits; CUSTOM uses the percentages stored in the preferences.
 */
enum class NutritionPreset {
    BALANCED,
    HIGH_PROTEIN,
    LOW_CARB,
    HIGH_CARB,
    CUSTOM
}
