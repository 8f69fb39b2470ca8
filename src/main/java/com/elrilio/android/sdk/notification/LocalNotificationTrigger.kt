/*
 * Posts the Notification from a broadcast Intent's "notification.key" extra through
 * NotificationManagerCompat, under the "notification.id" extra, or Int.MIN_VALUE when no id is
 * supplied.
 */
package com.elrilio.android.sdk.notification

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

class LocalNotificationTrigger : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		val helper = NotificationManagerCompat.from(context)
		// The !! throws if the sender left out the notification extra.
		val receivedNotification: Notification = intent.getParcelableExtra<Notification>("notification.key")!!
		val receivedNotificationId: Int = intent.getIntExtra("notification.id", Int.MIN_VALUE)

		helper.notify(receivedNotificationId, receivedNotification)
	}
}
