/*
 * Holds one set of calorie, protein, fat and carbs goal values.
 */
package de.jalrevo.nozio.data.repository

data class GoalTargets(
    val calorieGoal: Double,
    val proteinGoal: Double,
    val fatGoal: Double,
    val carbsGoal: Double,
)
