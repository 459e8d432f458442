/*
 * Holds the values one calorie widget shows: calorie totals, ring progress, an over-goal flag, and
 * each macro's progress split into base and over parts, plus its label text.
 */
package de.jalrevo.nozio.widget

internal data class WidgetCalorieData(
    val eaten: Int,
    val burned: Int,
    val remaining: Int,
    val ringProgress: Int,
    val isOverGoal: Boolean,
    val carbsBaseProgress: Int,
    val carbsOverProgress: Int,
    val proteinBaseProgress: Int,
    val proteinOverProgress: Int,
    val fatBaseProgress: Int,
    val fatOverProgress: Int,
    val carbsText: String,
    val proteinText: String,
    val fatText: String
)
