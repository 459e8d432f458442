/*
 * Tests the pure profile calculations. The weight trend is computed over dated weights towards a
 * goal. The planned weekly change and daily kcal adjustment come from a start and target weight
 * and date. The week swipe is resolved from a drag distance and a threshold.
 */
package de.jalrevo.nozio.ui.profile

import de.jalrevo.nozio.data.repository.GoalType
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileRulesTest {
    private val day = LocalDate.of(2026, 3, 2)

    @Test
    fun weightTrendEstimatesWeeksOnlyWhenHeadingToTheGoal() {
        val losing = listOf(
            WeightHistoryPoint(day, 80.0),
            WeightHistoryPoint(day.plusDays(7), 79.2),
            WeightHistoryPoint(day.plusDays(14), 78.5),
        )
        val trend = computeWeightTrend(losing, goalWeightKg = 75.0, latestWeightKg = null)
        // The delta runs from the first point to the last: 78.5 − 80 = −1.5 kg over two weeks.
        assertEquals(-1.5, trend.deltaKg!!, 1e-9)
        // 3.5 kg left at 0.75 kg a week.
        assertEquals(5, trend.estimatedWeeksToGoal)
        // From a latest weight of 77 kg, 2 kg are left at 0.75 kg a week (2.67 weeks), which
        // rounds up to 3.
        assertEquals(3, computeWeightTrend(losing, 75.0, latestWeightKg = 77.0).estimatedWeeksToGoal)
        // A goal above the current weight while losing gives no estimate, and neither does a loss
        // of 0.05 kg in two weeks.
        assertNull(computeWeightTrend(losing, goalWeightKg = 85.0, latestWeightKg = null).estimatedWeeksToGoal)
        val stalled = listOf(WeightHistoryPoint(day, 80.0), WeightHistoryPoint(day.plusDays(14), 79.95))
        assertNull(computeWeightTrend(stalled, 75.0, null).estimatedWeeksToGoal)
        // A single point gives no delta.
        assertNull(computeWeightTrend(losing.take(1), 75.0, null).deltaKg)
    }

    @Test
    fun plannedSummaryOnlyForLoseOrGainWithTargetAfterStart() {
        // Losing 5 kg over 70 days is 10 weeks at −0.5 kg, shown as −550 kcal a day. Ten days in,
        // 60 days remain.
        val lose = computePlannedGoalSummary(GoalType.LOSE, 80.0, 75.0, day, day.plusDays(70), today = day.plusDays(10))
        assertEquals(-0.5, lose.plannedWeeklyChangeKg!!, 1e-9)
        assertEquals(-550, lose.plannedDailyKcalAdjustment)
        assertEquals(60L, lose.remainingDaysToTarget)
        // Gaining 2 kg over 28 days is +0.5 kg a week (+550 kcal). A target date already passed
        // gives 0 remaining days, not a negative count.
        val gainOver = computePlannedGoalSummary(GoalType.GAIN, 70.0, 72.0, day, day.plusDays(28), today = day.plusDays(40))
        assertEquals(550, gainOver.plannedDailyKcalAdjustment)
        assertEquals(0L, gainOver.remainingDaysToTarget)
        // Maintaining has no planned change. A target date equal to the start date gives no
        // adjustment.
        assertNull(computePlannedGoalSummary(GoalType.MAINTAIN, 80.0, 75.0, day, day.plusDays(70), day).plannedWeeklyChangeKg)
        assertNull(computePlannedGoalSummary(GoalType.LOSE, 80.0, 75.0, day, day, day).plannedDailyKcalAdjustment)
    }

    @Test
    fun swipePastThresholdChangesWeekButNotBeyondTheCurrentWeek() {
        // A right drag of 100 past the 72 threshold goes to the previous week even from the
        // current week. A left drag goes forward only when the current week is not already shown.
        assertEquals(WeeklySwipeAction.PREVIOUS, resolveWeekSwipeAction(100f, 72f, isCurrentWeek = true))
        assertEquals(WeeklySwipeAction.NEXT, resolveWeekSwipeAction(-100f, 72f, isCurrentWeek = false))
        assertEquals(WeeklySwipeAction.NONE, resolveWeekSwipeAction(-100f, 72f, isCurrentWeek = true))
        // A drag of 50 stays below the threshold.
        assertEquals(WeeklySwipeAction.NONE, resolveWeekSwipeAction(50f, 72f, isCurrentWeek = false))
        // Even for an input of 0, the maximum drag stays above the threshold, so a swipe can still
        // reach it.
        assertTrue(resolveSwipeMaxDragPx(0) > 72f)
    }
}
