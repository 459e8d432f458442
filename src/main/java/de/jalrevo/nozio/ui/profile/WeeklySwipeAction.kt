/*
 * Outcome of a weekly swipe: move back, move forward, or stay.
 */
package de.jalrevo.nozio.ui.profile

enum class WeeklySwipeAction {
    PREVIOUS,
    NEXT,
    NONE,
}
