/*
 * Exercises supplement reminders under Robolectric. A PendingIntent built by the scheduler is
 * sent, and the main looper is idled so the receiver runs. The shadow alarm and notification
 * managers then show what was posted and scheduled. The file also checks the next-trigger
 * arithmetic and that rescheduleAll leaves alarms for exactly the enabled items.
 */
package de.jalrevo.nozio.notifications

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.data.local.SupplementAmountUnit
import de.jalrevo.nozio.data.local.SupplementDayPart
import de.jalrevo.nozio.data.repository.SupplementPlanItem
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupplementReminderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is a getter, not a stored value, so each read shows the shadow manager's current state;
     * the same holds for notifications below.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Id 7, 1.5 capsules, due at minute 480 of the day, which is 08:00.
     */
    private val payload = SupplementReminderPayload(7, "Vitamin D", 1.5, SupplementAmountUnit.CAPSULE, 8 * 60)

    private fun fire(payload: SupplementReminderPayload) {
        SupplementReminderScheduler.createReminderPendingIntent(app, payload).send()
        // Sending only queues the broadcast. Idling the main looper runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun reminderPostsNotificationAndSnoozeMovesItAnHourOn() {
        fire(payload)
        val notification = notifications.single()
        assertEquals("Vitamin D", notification.extras.getString(Notification.EXTRA_TITLE))
        // The amount is printed with a decimal comma, so 1.5 shows as "1,5".
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT)!!.startsWith("1,5 "))
        // Firing the reminder also schedules it again for its next regular time.
        assertEquals(SupplementReminderScheduler.nextTriggerAtMillis(8 * 60), alarms.single().triggerAtTime)

        // The notification's only action snoozes. It removes the notification and moves the alarm
        // one hour ahead.
        notification.actions.single().actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.isEmpty())
        val inAnHour = System.currentTimeMillis() + 60 * 60_000L
        // The 5 s tolerance covers the time that passes between the snooze and this read.
        assertTrue(Math.abs(alarms.single().triggerAtTime - inAnHour) < 5_000)
    }

    @Test
    fun payloadWithBlankNameIsIgnored() {
        fire(payload.copy(name = " "))
        assertTrue(notifications.isEmpty() && alarms.isEmpty())
    }

    @Test
    fun nextTriggerIsLaterTodayOrTomorrowWithClampedMinutes() {
        val now = LocalDateTime.of(2026, 3, 14, 8, 30)
        fun at(time: LocalDateTime) = time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // 600 minutes is 10:00, 90 minutes after 08:30, so it is still today.
        assertEquals(at(now.plusMinutes(90)), SupplementReminderScheduler.nextTriggerAtMillis(600, now))
        // 510 minutes is 08:30 itself. That counts as already passed, so the trigger moves to
        // tomorrow.
        assertEquals(at(now.plusDays(1)), SupplementReminderScheduler.nextTriggerAtMillis(510, now))
        // Negative minutes clamp to 0, midnight. Midnight has passed today, so the trigger is
        // tomorrow at 00:00.
        assertEquals(at(now.plusDays(1).withHour(0).withMinute(0)), SupplementReminderScheduler.nextTriggerAtMillis(-5, now))
        // 2000 minutes clamps to 1439, which is 23:59 and still ahead today.
        assertEquals(at(now.withHour(23).withMinute(59)), SupplementReminderScheduler.nextTriggerAtMillis(2000, now))
    }

    @Test
    fun rescheduleAllKeepsEnabledIdsAndCancelsTheOthers() {
        fun item(id: Long, enabled: Boolean) = SupplementPlanItem(
            id, "S$id", SupplementDayPart.MORNING, 480, 1.0, SupplementAmountUnit.TABLET, enabled,
        )
        fun scheduledIds() = alarms.map {
            // Each alarm's PendingIntent is traced back to the intent it wraps, so the supplement
            // id can be read from it.
            shadowOf(it.operation).savedIntent.getLongExtra(SupplementReminderScheduler.EXTRA_SUPPLEMENT_ID, 0)
        }.toSet()
        SupplementReminderScheduler.rescheduleAll(app, listOf(item(1, true), item(2, true), item(3, false)))
        assertEquals(setOf(1L, 2L), scheduledIds())
        // Item 2 is now disabled, so its alarm is cancelled while item 1 keeps its own.
        SupplementReminderScheduler.rescheduleAll(app, listOf(item(1, true), item(2, false)))
        assertEquals(setOf(1L), scheduledIds())
        // An empty list cancels every remaining alarm.
        SupplementReminderScheduler.rescheduleAll(app, emptyList())
        assertTrue(alarms.isEmpty())
    }
}
