package de.jalrevo.nozio.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import de.jalrevo.nozio.ui.common.formatGermanDecimal

/**
 * Target of the daily supplement alarm: posts the reminder with a snooze action and sets the
 * alarm for the next day.
 */
class SupplementReminderReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent?,
    ) {
        val payload = SupplementReminderScheduler.readPayload(intent) ?: return
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Supplement-Erinnerungen", NotificationManager.IMPORTANCE_DEFAULT),
        )
        // The snooze intent carries the same extras, so SupplementSnoozeReceiver reads the same payload.
        val snoozeIntent = Intent(context, SupplementSnoozeReceiver::class.java).putExtras(intent!!)
        val snoozePendingIntent = PendingIntent.getBroadcast(
            context,
            SupplementReminderScheduler.requestCodeSuffix(payload.supplementId),
            snoozeIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val amount = formatGermanDecimal(payload.amountValue)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(payload.name)
            .setContentText("$amount ${payload.amountUnit.label} einnehmen")
            .setAutoCancel(true)
            .addAction(0, "In 60 Min. erinnern", snoozePendingIntent)
            .build()
        notificationManager.notify(notificationId(payload.supplementId), notification)
        SupplementReminderScheduler.scheduleNextOccurrence(context, payload)
    }

    companion object {
        const val CHANNEL_ID = "supplement_reminders"

        private fun notificationId(supplementId: Long): Int =
            SupplementReminderScheduler.requestCodeSuffix(supplementId)

        fun dismissNotification(
            context: Context,
            supplementId: Long,
        ) {
            NotificationManagerCompat.from(context).cancel(notificationId(supplementId))
        }
    }
}
