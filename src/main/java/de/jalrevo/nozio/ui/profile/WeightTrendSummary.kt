/*
 * Weight trend result: change in kilograms and weeks to goal.
 */
package de.jalrevo.nozio.ui.profile

data class WeightTrendSummary(
    val deltaKg: Double?,
    val estimatedWeeksToGoal: Int?,
)
