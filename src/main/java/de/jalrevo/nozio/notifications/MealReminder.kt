package de.jalrevo.nozio.notifications

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.WidgetLaunchAction

/**
 * One daily alarm for the meal reminder; [MealReminderReceiver] shows the notification and sets
 * the next day's alarm.
 */
object MealReminderScheduler {
    internal const val EXTRA_MINUTES_OF_DAY = "extra_meal_reminder_minutes_of_day"
    private const val REQUEST_CODE = 51_000
    private const val CHANNEL_ID = "meal_reminder"
    private const val NOTIFICATION_ID = 51_000

    fun schedule(context: Context, hour: Int, minute: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val minutesOfDay = hour * 60 + minute
        val pendingIntent = createPendingIntent(context, minutesOfDay)
        val triggerAtMillis = SupplementReminderScheduler.nextTriggerAtMillis(minutesOfDay)
        alarmManager.cancel(pendingIntent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    fun cancel(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        alarmManager.cancel(createPendingIntent(context, 0))
    }

    fun showNotification(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Essens-Erinnerung", NotificationManager.IMPORTANCE_DEFAULT),
        )
        val openApp = PendingIntent.getActivity(
            context,
            REQUEST_CODE,
            MainActivity.createIntent(context, WidgetLaunchAction.OPEN_HOME),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle("Essens-Erinnerung")
            .setContentText("Hast du heute schon alle Mahlzeiten eingetragen?")
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    // Extras do not take part in PendingIntent matching, so cancel finds the alarm with any value.
    private fun createPendingIntent(context: Context, minutesOfDay: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            Intent(context, MealReminderReceiver::class.java).putExtra(EXTRA_MINUTES_OF_DAY, minutesOfDay),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
}

class MealReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        MealReminderScheduler.showNotification(context)
        val minutesOfDay = intent.getIntExtra(MealReminderScheduler.EXTRA_MINUTES_OF_DAY, -1)
        if (minutesOfDay in 0..1439) {
            MealReminderScheduler.schedule(context, minutesOfDay / 60, minutesOfDay % 60)
        }
    }
}
