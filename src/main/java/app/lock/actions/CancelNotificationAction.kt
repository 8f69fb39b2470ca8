/*
 * Cancels the alarm broadcast scheduled under a notification id and drops that id from the stored
 * notification list. The PendingIntent is rebuilt with the same trigger class and request code,
 * which is how Android matches it to the one given to AlarmManager. The list lives in a private
 * SharedPreferences file and key both named "notification.list".
 */
package app.lock.actions

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import notifications.NotificationScheduler
import app.storage.parseNotificationList
import app.storage.serializeNotificationList
import com.elrilio.android.sdk.notification.LocalNotificationTrigger

internal class CancelNotificationAction(private val notificationHelper: NotificationScheduler) : (Int) -> Unit {
    override fun invoke(id: Int) {
        val intent = Intent(notificationHelper.context, LocalNotificationTrigger::class.java)
        val pendingIntent =
            PendingIntent.getBroadcast(notificationHelper.context, id, intent, notificationHelper.pendingIntentFlags())

        //If the alarm has been set, cancel it.
        if (pendingIntent != null) {
            // Cancelling needs the matching PendingIntent, not the Intent, because AlarmManager
            // tracks alarms by PendingIntent.
            val alarmManager = notificationHelper.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)

            //Remove the notification from the shared preferences.
            val sharedPref = notificationHelper.context.getSharedPreferences(
                "notification.list", Context.MODE_PRIVATE
            )
            // The safe call skips parsing only when getString returns null.
            val notificationList = sharedPref.getString("notification.list", "")?.parseNotificationList()
            if (notificationList != null) {
                notificationList.remove(id)
                val editor = sharedPref.edit()
                editor.putString("notification.list", notificationList.serializeNotificationList())
                // commit writes synchronously, so the list is saved before invoke returns.
                editor.commit()
            }
        }
    }
}
