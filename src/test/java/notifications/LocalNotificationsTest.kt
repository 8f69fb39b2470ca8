package notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.lock.actions.CancelNotificationAction
import app.lock.actions.CancelNotificationsAction
import app.lock.actions.ReminderScheduler
import app.storage.parseNotificationList
import app.storage.serializeNotificationList
import app.ui.click.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.Utils

/** The scheduling callbacks as MainActivity wires them to the bridge. */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val scheduler = NotificationScheduler(context)
    private val schedule = ReminderScheduler(scheduler, AppInfo(context))
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val storedIds
        get() = context.getSharedPreferences("notification.list", 0).getString("notification.list", "")

    @Test
    fun scheduledNotificationFiresAndOpensTheAppOnItsRoute() {
        schedule("Bills", "Pay the rent", 1_000L, "/settings")
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(1_000L, alarm.triggerAtMs)
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        val posted = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(1)
        assertEquals("Bills", shadowOf(posted).contentTitle)
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals("com.elrilio.android.MainActivity", tap.component!!.className)
        assertEquals("/settings", tap.getStringExtra("redirectUrl"))
    }

    @Test
    fun removingOneNotificationCancelsOnlyThatId() {
        schedule("A", "a", 1_000L, "/a")
        schedule("B", "b", 2_000L, "/b")
        assertEquals("1,2", storedIds)
        CancelNotificationAction(scheduler).invoke(2)
        assertEquals("1", storedIds)
        assertEquals(1_000L, alarms.scheduledAlarms.single().triggerAtMs)
    }

    @Test
    fun removingAllCancelsEveryAlarmAndEmptiesTheList() {
        schedule("A", "a", 1_000L, "/a")
        schedule("B", "b", 2_000L, "/b")
        CancelNotificationsAction(scheduler).invoke()
        assertEquals("", storedIds)
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun listFormatReadsEmptyAndSingleEntries() {
        assertEquals(emptyList<Int>(), "".parseNotificationList())
        assertEquals(listOf(7), "7".parseNotificationList())
        assertEquals("7", listOf(7).serializeNotificationList())
        assertEquals(emptyList<Number>(), Utils.parseIntList(""))
    }
}
