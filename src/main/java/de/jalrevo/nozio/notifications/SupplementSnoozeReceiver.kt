/*
 * Handles the snooze action on a supplement reminder. It rebuilds the payload from the intent's
 * extras and ignores malformed intents. It then asks SupplementReminderReceiver to dismiss that
 * notification and sets one reminder an hour later.
 */
package de.jalrevo.nozio.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SupplementSnoozeReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent?,
    ) {
        val payload = SupplementReminderScheduler.readPayload(intent) ?: return
        SupplementReminderReceiver.dismissNotification(context, payload.supplementId)
        SupplementReminderScheduler.scheduleSnooze(
            context = context,
            payload = payload,
            minutes = 60,
        )
    }
}
