/*
 * Backup record pairing a start-date string with calorie, protein, fat and carbs goals.
 */
package de.jalrevo.nozio.data.backup

import kotlinx.serialization.Serializable

@Serializable
internal data class GoalTargetHistoryBackupDto(
    val effectiveFromDateIso: String,
    val calorieGoal: Double,
    val proteinGoal: Double,
    val fatGoal: Double,
    val carbsGoal: Double
)
