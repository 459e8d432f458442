package de.jalrevo.nozio.ui.profile

/**
 * Both fields are nullable, so either can be absent on its own.
 */
data class WeightTrendSummary(
    val weeklyChangeKg: Double?,
    val estimatedWeeksToGoal: Int?,
)
