package de.jalrevo.nozio.ui.dashboard

/**
 * Status of the user's current streak, including whether it is currently frozen.
 */
data class CurrentStreakStatus(val streak: Int, val isFrozen: Boolean)
