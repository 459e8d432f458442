package de.jalrevo.nozio.data.backup

import kotlinx.serialization.Serializable

/**
 * Every field except dailyStepGoal has no default, so decoding fails if one is absent.
 */
@Serializable
internal data class GoalSettingsBackupDto(
    val goalType: String,
    val goalStartDateIso: String,
    val goalTargetDateIso: String,
    val nutritionPreset: String,
    val proteinPct: Double,
    val fatPct: Double,
    val carbsPct: Double,
    val goalStartWeightKg: Double,
    val goalTargetWeightKg: Double,
    // Optional when decoding; defaults to null if the field is absent.
    val dailyStepGoal: Long? = null
)
