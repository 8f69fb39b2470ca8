/*
 * Cancels the alarm for each id stored in the notification.list shared preferences and then
 * empties that list. Each id is turned back into a broadcast PendingIntent for
 * LocalNotificationTrigger using the scheduler's flags, and that PendingIntent is given to
 * AlarmManager to cancel.
 */
package app.lock.actions

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import notifications.NotificationScheduler
import com.elrilio.android.sdk.notification.LocalNotificationTrigger
import util.Utils

class CancelNotificationsAction(
    private val store: NotificationScheduler,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(store.context, LocalNotificationTrigger::class.java)
        val preferences = store.context.getSharedPreferences("notification.list", Context.MODE_PRIVATE)
        val storedIds = preferences.getString("notification.list", "")
        val ids: List<Number> = if (storedIds != null) {
            val parsedIds = Utils.parseIntList(storedIds)
            // The stored list is cleared before any alarm is cancelled, so a second call finds no
            // ids even if a cancel fails.
            preferences.edit().putString("notification.list", "").commit()
            parsedIds
        } else {
            emptyList()
        }

        for (id in ids) {
            // The request code and intent must match the ones used when scheduling, or
            // getBroadcast returns a different PendingIntent.
            val broadcast = PendingIntent.getBroadcast(store.context, id.toInt(), intent, store.pendingIntentFlags())
            if (broadcast != null) {
                val alarmManager = store.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.cancel(broadcast)
            }
        }
    }
}
