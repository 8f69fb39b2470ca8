/*
 * Drives MainActivity through the App test harness under Robolectric and checks what it does on
 * launch, on incoming intents, on pause and resume, and on back. Each test builds an App, feeds it
 * intents or the page's answers, then reads the pin component's state and the scripts PageShadow
 * recorded. notificationTap goes through the real NotificationScheduler and the shadow alarm and
 * pending intents, so the tap intent carries whatever extras the scheduler puts on it. Preferences
 * written through one App carry into the next App built in the same test.
 */
package com.elrilio.android

import android.app.AlarmManager
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import app.ui.click.AppInfo
import com.elrilio.android.sdk.ui.views.PinScreen.PinMode
import notifications.LocalNotification
import notifications.NotificationScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.AppPreferences
import testing.App
import testing.PageShadow
import testing.type

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** The intent that a tap on the app's own notification for [route] starts. */
    private fun notificationTap(context: Context, route: String): Intent {
        // Saving schedules an alarm whose pending intent holds the notification under
        // "notification.key". That notification's content intent is the tap. Taking the last
        // scheduled alarm picks the one this call just added.
        NotificationScheduler(context).save(LocalNotification("Title", "Content", 0L, route), AppInfo(context).notificationConfig())
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.last()
        val notification = shadowOf(alarm.operation).savedIntent.getParcelableExtra<Notification>("notification.key")!!
        return shadowOf(notification.contentIntent).savedIntent
    }

    /**
     * The infix and binds tighter than !=, so the flags are masked first, and this is true only
     * when FLAG_SECURE is set.
     */
    private fun secure(app: App) = app.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    @Test
    fun startsTheWebAppInsideThePinComponentWithScreenshotsBlocked() {
        val app = App()
        val webView = shadowOf(app.web.webView)
        assertEquals("https://appassets.androidplatform.net/assets/webapp/index.html", webView.lastLoadedUrl)
        assertNotNull(webView.getJavascriptInterface("Android"))
        assertNotNull(webView.getJavascriptInterface("NativePromiseResolver"))
        assertTrue(app.web.parent.parent === app.pin)
        assertTrue(secure(app))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, app.web.webView.settings.mixedContentMode)

        // commit writes synchronously, so the App built on the next line reads the flag and leaves
        // FLAG_SECURE off.
        AppPreferences.get(app.activity).edit().putBoolean("screenshotEnabled", true).commit()
        assertTrue(!secure(App()))
    }

    @Test
    fun deepLinksOpenOnlyTheLoginAndRegisterRoutes() {
        val app = App(Intent(Intent.ACTION_VIEW, Uri.parse("pwmanager://login")))
        assertEquals("login", app.pin.urlFromIntent)
        // A link whose host is not login or register leaves no route pending, and it also clears
        // the one set above.
        app.activity.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pwmanager://settings")))
        assertNull(app.pin.urlFromIntent)
    }

    @Test
    fun captureLogoutAutofillAndRedirectExtrasDriveTheFlows() {
        val app = App(Intent().putExtra("username", "bob").putExtra("password", "pw").putExtra("accountUrl", "shop.example"))
        assertTrue(app.pin.fromCaptureFlow)
        assertEquals("/account-details", app.pin.urlFromIntent)
        // The username extra lands in the captured account's accessToken.
        assertEquals("bob", app.pin.capturedAccount!!.accessToken)

        // A plain intent with redirectUrl sets no route. The same route then arrives through the
        // app's own notification tap, together with AUTO_FILL_LOGIN.
        app.activity.handleIntent(Intent().putExtra("redirectUrl", "/settings"))
        assertNull(app.pin.urlFromIntent)
        app.activity.handleIntent(notificationTap(app.activity, "/settings").putExtra("AUTO_FILL_LOGIN", true))
        assertTrue(app.pin.loginFromAutoFill)
        app.bridge.runNativeCommand("shareLoginCredentials", """{"username":"bob","password":"pw"}""")
        // Once the page reports it is logged in, the pending route is sent in a script containing
        // redirectTo=/settings and is then cleared.
        app.pageAnswers("window.isLoggedIn()", "true")
        assertTrue(PageShadow.last("redirectTo=/settings") != null)
        assertNull(app.pin.urlFromIntent)

        app.activity.handleIntent(Intent().putExtra("HANDLE_LOGOUT", true))
        assertNotNull(PageShadow.last("window.logout()"))
    }

    @Test
    fun pausingHidesAndALongPauseOrTheFirstLoadLocksWithThePin() {
        App.storePin()
        val app = App()
        app.pageLoaded()
        app.pageAnswers("window.isLoggedIn()", "false")
        val pinScreen = app.pin.viewBinding.pinScreen
        assertEquals(View.VISIBLE, pinScreen.visibility)
        assertEquals(PinMode.VERIFY, pinScreen.screenType)

        app.pin.showScreen(2)
        app.controller.pause()
        assertEquals(View.GONE, app.web.visibility)
        // Backdating the pause stamp by 6 × 60 × 1000 = 360000 ms makes the pause six minutes
        // long, which is long enough for resume to bring the PIN screen back.
        app.pin.lastTimestamp -= 6 * 60 * 1000
        app.controller.resume()
        assertEquals(View.VISIBLE, pinScreen.visibility)
    }

    @Test
    fun backLeavesTheCaptureFlowStartsAPinOverOrGoesToThePage() {
        val app = App()
        app.activity.onBackPressed()
        assertNotNull(PageShadow.last("window.callWhenNativeBackButton()"))

        val pinScreen = app.pin.viewBinding.pinScreen
        pinScreen.showScreen(PinMode.CREATE, auth.Login("ann@example.com", "pw"))
        // 1357 is typed only once, so the screen is mid-creation when back is pressed, and back
        // starts creation over in CREATE.
        pinScreen.type("1357")
        app.activity.onBackPressed()
        assertEquals(PinMode.CREATE, pinScreen.screenType)

        // With the capture flag set, back finishes the activity instead of handing back to the
        // page.
        app.pin.fromCaptureFlow = true
        app.activity.onBackPressed()
        assertTrue(app.activity.isFinishing)
    }
}
