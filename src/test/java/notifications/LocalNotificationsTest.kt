/*
 * Follows a reminder from scheduling to the tap. ReminderScheduler is called like a function and
 * stores an alarm through NotificationScheduler. Firing that alarm posts a notification whose tap
 * opens MainActivity, and the route passed in comes back as the redirectUrl extra that
 * MainActivity reads.
 */
package notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.lock.actions.ReminderScheduler
import app.ui.click.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The scheduling callbacks as MainActivity wires them to the bridge. */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val scheduler = NotificationScheduler(context)
    private val schedule = ReminderScheduler(scheduler, AppInfo(context))
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Test
    fun scheduledNotificationFiresAndOpensTheAppOnItsRoute() {
        schedule("Bills", "Pay the rent", 1_000L, "/settings")
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(1_000L, alarm.triggerAtMs)
        // Sending the alarm's pending intent delivers it, and idling the main looper lets the
        // receiver post the notification.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        val posted = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(1)
        assertEquals("Bills", shadowOf(posted).contentTitle)
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals("com.elrilio.android.MainActivity", tap.component!!.className)
        assertEquals("/settings", tap.getStringExtra("redirectUrl"))
    }
}
