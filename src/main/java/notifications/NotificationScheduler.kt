/*
 * save does the whole job in one call. It reads the stored id list and picks the next id. It then
 * makes sure the channel exists and builds the notification. Next it sets a wake-up alarm for the
 * reminder's time, and finally it appends the id to the list. The id is the request code of both
 * PendingIntents, which keeps each reminder's intents apart from the others.
 */
package notifications

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.storage.parseNotificationList
import app.storage.serializeNotificationList
import com.elrilio.android.sdk.notification.LocalNotificationTrigger

/**
 * Schedules local notifications: each gets the next free id, an alarm whose broadcast hands the
 * built notification to LocalNotificationTrigger, and an entry in the prefs notification.list.
 */
class NotificationScheduler(val context: Context) {

    /**
     * Immutable, so holders cannot change the intents. UPDATE_CURRENT replaces the extras of an
     * existing intent that has the same request code.
     */
    fun pendingIntentFlags() = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

    fun save(reminder: LocalNotification, config: NotificationConfig) {
        val preferences = context.getSharedPreferences("notification.list", Context.MODE_PRIVATE)
        val ids = preferences.getString("notification.list", "")!!.parseNotificationList()
        // Example: stored ids 1, 2 and 5 give 6, and no stored ids give 1. An id is never reused
        // while it stays in the list.
        val id = (ids.maxOrNull() ?: 0) + 1

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists does no harm, so this runs on every save.
        manager.createNotificationChannel(
            NotificationChannel(config.channelId, config.channelName, NotificationManager.IMPORTANCE_DEFAULT)
        )
        // A tap opens the app's launcher activity with the route to show, and a PendingIntent of
        // this app's that tells MainActivity the route is the app's own.
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .putExtra("redirectUrl", reminder.body)
            .putExtra("sender", PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE))
        val notification = NotificationCompat.Builder(context, config.channelId)
            .setSmallIcon(config.smallIcon)
            .setContentTitle(reminder.id)
            .setContentText(reminder.title)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, open, pendingIntentFlags()))
            .build()

        // The built notification is a Parcelable, so it can ride in the broadcast as an extra,
        // together with its id.
        val trigger = Intent(context, LocalNotificationTrigger::class.java)
            .putExtra("notification.key", notification)
            .putExtra("notification.id", id)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP takes wall-clock milliseconds, which matches timestamp, and wakes the device
        // when the alarm fires.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            reminder.timestamp,
            PendingIntent.getBroadcast(context, id, trigger, pendingIntentFlags())
        )
        // commit writes synchronously, so the list is stored before save returns.
        preferences.edit().putString("notification.list", (ids + id).serializeNotificationList()).commit()
    }
}
