/*
 * Builds a LocalNotification from an id, title, timestamp and body. It saves it through the
 * scheduler with the configuration from AutoFillOptions.notificationConfig().
 */
package app.lock.actions

import notifications.LocalNotification
import notifications.NotificationScheduler
import options.AutoFillOptions

class ReminderScheduler(
    private val store: NotificationScheduler,
    private val keyProvider: AutoFillOptions,
) : (String, String, Long, String) -> Unit {
    override fun invoke(id: String, title: String, timestamp: Long, body: String) {
        val reminder = LocalNotification(
            id = id,
            title = title,
            timestamp = timestamp,
            body = body,
        )

        store.save(reminder, keyProvider.notificationConfig())
    }
}
