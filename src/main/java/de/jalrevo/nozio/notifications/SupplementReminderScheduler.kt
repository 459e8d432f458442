/*
 * Keeps one daily alarm per supplement that has notifications enabled, each a broadcast to
 * SupplementReminderReceiver that carries the reminder's details as extras. rescheduleAll compares
 * the ids stored in SharedPreferences by its last run with the ones enabled now. It cancels alarms
 * for ids that dropped out, re-arms every enabled one for its next time of day, and stores the new
 * id set. Each alarm is identified by a request code derived from the supplement id, so
 * scheduling, snoozing and cancelling for one id all act on the same PendingIntent and replace one
 * another. readPayload turns a delivered intent back into a payload and rejects incomplete or
 * out-of-range extras.
 */
package de.jalrevo.nozio.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import de.jalrevo.nozio.data.local.SupplementAmountUnit
import de.jalrevo.nozio.data.repository.SupplementPlanItem
import java.time.LocalDateTime
import java.time.ZoneId

object SupplementReminderScheduler {
    /**
     * Extra keys are shared by createReminderPendingIntent, which writes them, and readPayload,
     * which reads them back; the unit is stored by its enum name.
     */
    const val EXTRA_SUPPLEMENT_ID = "extra_supplement_id"
    const val EXTRA_SUPPLEMENT_NAME = "extra_supplement_name"
    const val EXTRA_AMOUNT_VALUE = "extra_amount_value"
    const val EXTRA_AMOUNT_UNIT = "extra_amount_unit"
    const val EXTRA_SCHEDULED_MINUTES_OF_DAY = "extra_scheduled_minutes_of_day"

    /**
     * This SharedPreferences file and key hold the ids armed by the last rescheduleAll, kept as
     * strings because preferences only store string sets.
     */
    private const val PREFS_NAME = "supplement_reminder_scheduler"
    private const val KEY_SCHEDULED_SUPPLEMENT_IDS = "scheduled_supplement_ids"
    /**
     * Added to every alarm's request code; for example, supplement 7 gets request code 52007.
     */
    private const val REQUEST_CODE_BASE = 52_000

    fun rescheduleAll(
        context: Context,
        items: List<SupplementPlanItem>,
    ) {
        val enabledPayloads = items
            .filter { it.notificationEnabled }
            .map { item ->
                SupplementReminderPayload(
                    supplementId = item.id,
                    name = item.name,
                    amountValue = item.amountValue,
                    amountUnit = item.amountUnit,
                    scheduledMinutesOfDay = item.scheduledMinutesOfDay,
                )
            }

        // These are the ids from the previous run. Reading them before writeScheduledIds below is
        // what lets alarms of removed or disabled supplements be found and cancelled.
        val existingIds = readScheduledIds(context)
        val enabledIds = enabledPayloads.map { it.supplementId }.toSet()

        (existingIds - enabledIds).forEach { supplementId ->
            cancelById(context, supplementId)
        }

        // Every enabled item is re-armed, not only new ones, so a changed time or amount replaces
        // the earlier alarm.
        enabledPayloads.forEach { payload ->
            scheduleNextOccurrence(context, payload)
        }
        writeScheduledIds(context, enabledIds)
    }

    fun scheduleNextOccurrence(
        context: Context,
        payload: SupplementReminderPayload,
    ) {
        // Returns without scheduling anything if the alarm service is unavailable.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val pendingIntent = createReminderPendingIntent(context, payload)
        val triggerAtMillis = nextTriggerAtMillis(payload.scheduledMinutesOfDay)
        // Cancelling first drops any pending alarm for this id, including a snooze, before the new
        // trigger is set.
        alarmManager.cancel(pendingIntent)
        // From Android 12, exact alarms need permission. Without it, the inexact
        // setAndAllowWhileIdle is used, and the system may deliver the reminder later than the set
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerAtMillis,
                pendingIntent,
            )
        } else {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerAtMillis,
                pendingIntent,
            )
        }
    }

    fun scheduleSnooze(
        context: Context,
        payload: SupplementReminderPayload,
        minutes: Int = 60,
    ) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val pendingIntent = createReminderPendingIntent(context, payload)
        // At least one minute is enforced; the default of 60 gives now plus 3,600,000 ms. Because
        // the PendingIntent has the same request code as the daily alarm, the snooze replaces that
        // alarm rather than running alongside it.
        val triggerAtMillis = System.currentTimeMillis() + minutes.coerceAtLeast(1) * 60_000L
        alarmManager.cancel(pendingIntent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerAtMillis,
                pendingIntent,
            )
        } else {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerAtMillis,
                pendingIntent,
            )
        }
    }

    fun cancelById(
        context: Context,
        supplementId: Long,
    ) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // Only the supplement id decides which alarm is cancelled, because PendingIntent matching
        // compares the request code and the intent's target, not its extras.
        val payload = SupplementReminderPayload(
            supplementId = supplementId,
            name = "",
            amountValue = 0.0,
            amountUnit = SupplementAmountUnit.CAPSULE,
            scheduledMinutesOfDay = 0,
        )
        alarmManager.cancel(createReminderPendingIntent(context, payload))
    }

    internal fun nextTriggerAtMillis(
        scheduledMinutesOfDay: Int,
        now: LocalDateTime = LocalDateTime.now(),
    ): Long {
        // Out-of-range values are clamped to 0..1439 first; for example, 510 gives hour 8, minute
        // 30.
        val hour = scheduledMinutesOfDay.coerceIn(0, 1439) / 60
        val minute = scheduledMinutesOfDay.coerceIn(0, 1439) % 60
        val todayAtScheduledTime = now
            .withHour(hour)
            .withMinute(minute)
            .withSecond(0)
            .withNano(0)
        // isAfter is strict, so a time equal to or earlier than now moves to tomorrow: at 09:00, a
        // schedule of 510 fires the next day at 08:30.
        val nextTrigger = if (todayAtScheduledTime.isAfter(now)) {
            todayAtScheduledTime
        } else {
            todayAtScheduledTime.plusDays(1)
        }
        // The local time is converted to epoch millis using the device's current default zone.
        return nextTrigger
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    }

    internal fun createReminderPendingIntent(
        context: Context,
        payload: SupplementReminderPayload,
    ): PendingIntent {
        val intent = Intent(context, SupplementReminderReceiver::class.java).apply {
            putExtra(EXTRA_SUPPLEMENT_ID, payload.supplementId)
            putExtra(EXTRA_SUPPLEMENT_NAME, payload.name)
            putExtra(EXTRA_AMOUNT_VALUE, payload.amountValue)
            putExtra(EXTRA_AMOUNT_UNIT, payload.amountUnit.name)
            putExtra(EXTRA_SCHEDULED_MINUTES_OF_DAY, payload.scheduledMinutesOfDay)
        }

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take the new
        // extras. Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE when creating one.
        return PendingIntent.getBroadcast(
            context,
            REQUEST_CODE_BASE + requestCodeSuffix(payload.supplementId),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    internal fun readPayload(intent: Intent?): SupplementReminderPayload? {
        if (intent == null) {
            return null
        }

        val supplementId = intent.getLongExtra(EXTRA_SUPPLEMENT_ID, 0L)
        val name = intent.getStringExtra(EXTRA_SUPPLEMENT_NAME).orEmpty()
        val amountValue = intent.getDoubleExtra(EXTRA_AMOUNT_VALUE, 0.0)
        // A missing or unrecognized unit name ends parsing with null before the other checks run.
        val amountUnit = intent
            .getStringExtra(EXTRA_AMOUNT_UNIT)
            ?.let { stored -> runCatching { SupplementAmountUnit.valueOf(stored) }.getOrNull() }
            ?: return null
        // A missing minutes extra defaults to -1, which the range check below rejects.
        val scheduledMinutesOfDay = intent
            .getIntExtra(EXTRA_SCHEDULED_MINUTES_OF_DAY, -1)

        // A non-positive id or amount, a blank name, or a minute outside the day means the intent
        // is not treated as a reminder.
        if (
            supplementId <= 0L ||
            name.isBlank() ||
            amountValue <= 0.0 ||
            scheduledMinutesOfDay !in 0..1439
        ) {
            return null
        }

        return SupplementReminderPayload(
            supplementId = supplementId,
            name = name,
            amountValue = amountValue,
            amountUnit = amountUnit,
            scheduledMinutesOfDay = scheduledMinutesOfDay,
        )
    }

    private fun readScheduledIds(context: Context): Set<Long> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Entries that do not parse as a Long are dropped.
        return prefs.getStringSet(KEY_SCHEDULED_SUPPLEMENT_IDS, emptySet())
            .orEmpty()
            .mapNotNull { it.toLongOrNull() }
            .toSet()
    }

    private fun writeScheduledIds(
        context: Context,
        ids: Set<Long>,
    ) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply writes to disk asynchronously, while later reads in this process already see the
        // new set.
        prefs.edit()
            .putStringSet(
                KEY_SCHEDULED_SUPPLEMENT_IDS,
                ids.map { it.toString() }.toSet(),
            )
            .apply()
    }

    internal fun requestCodeSuffix(supplementId: Long): Int {
        // Keeps the low 31 bits so the result is non-negative; ids up to Int.MAX_VALUE map to
        // themselves.
        return (supplementId and 0x7FFFFFFF).toInt()
    }
}
