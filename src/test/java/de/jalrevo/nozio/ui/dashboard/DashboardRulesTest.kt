/*
 * Checks the pure dashboard rules on a fixed day. The streak rules count consecutive tracked days
 * backwards from a date list. The overdue rules compare two minute-of-day values.
 */
package de.jalrevo.nozio.ui.dashboard

import de.jalrevo.nozio.ui.dashboard.SupplementTimelineOverdueState.OVERDUE
import de.jalrevo.nozio.ui.dashboard.SupplementTimelineOverdueState.ON_TIME
import de.jalrevo.nozio.ui.dashboard.SupplementTimelineOverdueState.SOON_OVERDUE
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class DashboardRulesTest {
    private val today = LocalDate.of(2026, 3, 14)
    private fun daysBack(vararg offsets: Long) = offsets.map { today.minusDays(it) }

    @Test
    fun streakCountsBackFromTodayOrIsFrozenFromYesterday() {
        // Today, yesterday and two days back form an unbroken run of 3. The gap at four days back
        // ends the run.
        assertEquals(CurrentStreakStatus(3, false), computeCurrentStreak(daysBack(0, 1, 2, 4), today))
        // Without today the run is counted from yesterday (2 days) and reported as frozen.
        // Starting two days back counts as no streak at all.
        assertEquals(CurrentStreakStatus(2, true), computeCurrentStreak(daysBack(1, 2, 4), today))
        assertEquals(CurrentStreakStatus(0, false), computeCurrentStreak(daysBack(2, 3), today))
        // Seven flags, oldest first and ending today: only days -2 and -1 are tracked, and day -9
        // falls outside the window.
        assertEquals(
            listOf(false, false, false, false, true, true, false),
            buildStreakOverview(daysBack(1, 2, 9), today).map { it.isTracked },
        )
    }

    @Test
    fun overdueStateFollowsTheTimeOfDayUntilTaken() {
        val eight = 8 * 60
        // With the first argument at 480, the second at 449 (31 minutes earlier) is on time. At
        // 450 the item becomes soon overdue, and at 480 it is overdue. Once taken, the item is on
        // time even 120 minutes later.
        assertEquals(ON_TIME, resolveOverdueState(eight, eight - 31, isTaken = false))
        assertEquals(SOON_OVERDUE, resolveOverdueState(eight, eight - 30, isTaken = false))
        assertEquals(OVERDUE, resolveOverdueState(eight, eight, isTaken = false))
        assertEquals(ON_TIME, resolveOverdueState(eight, eight + 120, isTaken = true))
    }
}
