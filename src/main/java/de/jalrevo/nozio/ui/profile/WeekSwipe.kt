/*
 * Maps a horizontal drag to a week step and caps how far the drag may travel, with a floor of 120
 * px when the container is narrow or reports width 0.
 */
package de.jalrevo.nozio.ui.profile

/**
 * A drag to the right past the threshold shows the previous week, one to the left the next week,
 * except from the current week.
 */
internal fun resolveWeekSwipeAction(
    dragOffsetPx: Float,
    dragThresholdPx: Float,
    isCurrentWeek: Boolean,
): WeeklySwipeAction = when {
    dragOffsetPx > dragThresholdPx -> WeeklySwipeAction.PREVIOUS
    // With threshold 100, an offset of -150 gives NEXT on an older week but NONE on the current
    // week, while +150 gives PREVIOUS from any week.
    dragOffsetPx < -dragThresholdPx && !isCurrentWeek -> WeeklySwipeAction.NEXT
    else -> WeeklySwipeAction.NONE
}

/**
 * A third of the container, but never less than the swipe threshold needs (also when unmeasured).
 */
internal fun resolveSwipeMaxDragPx(containerWidthPx: Int): Float = (containerWidthPx / 3f).coerceAtLeast(120f)
