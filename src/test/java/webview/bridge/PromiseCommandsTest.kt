/*
 * Each test starts MainActivity through App and runs promise commands as the page does. send hands
 * the bridge a command with a fresh id, and answer waits for the script the app evaluates with
 * that id, giving an Answer of whether it resolved and its value. Commands that open another
 * screen are split into send and answer so the test can deliver that screen's result or a deep
 * link in between. AppPreferences shows what commands persisted.
 */
package webview.bridge

import android.app.Activity
import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import com.elrilio.android.QrCodeScannerActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.AppPreferences
import testing.Answer
import testing.App
import testing.idleMain
import testing.waitUntil

/** Promise commands as the page runs them through the bridge MainActivity registered. */
@RunWith(RobolectricTestRunner::class)
class PromiseCommandsTest {
    private val app = App()
    private val activity = app.activity
    private val preferences = AppPreferences.get(activity)

    /**
     * Peeks rather than pops, and polls up to 10 s because the launch may not have happened yet
     * when send returns.
     */
    private fun startedForResult(): Intent {
        waitUntil(10_000) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).peekNextStartedActivityForResult()!!.intent
    }

    @Test
    fun clipboardCodeDiagnosticsInstallIdAndLocale() {
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("code", "123 456"))
        // Spaces inside a clipboard code are dropped, 123 456 giving 123456; text that is no such
        // code still resolves, with a null tfaCode.
        assertEquals(Answer(true, """{"tfaCode": "123456"}"""), app.promise("getTfaCodeFromClipboard"))
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("code", "hello"))
        assertEquals(Answer(true, """{"tfaCode": null}"""), app.promise("getTfaCodeFromClipboard"))

        assertEquals(Answer(true, ""), app.promise("setDiagnostics", "true"))
        assertTrue(preferences.getBoolean("isDiagnosticsEnabled", false))
        // The install id is stable across calls and 36 characters long, the length of a hyphenated
        // UUID string.
        val id = app.promise("getInstallUUID").value
        assertEquals(id, app.promise("getInstallUUID").value)
        assertEquals(36, id!!.length)
    }

    @Test
    fun ssoWindowResolvesWithTheRedirectAndRejectsWhenLeft() {
        val sent = app.send("handleSSOWindow", """{"url":"https://sso.example/auth?redirect_url=https://webapp.example/personal","redirectUrlPrefix":"https://webapp.example/personal"}""")
        idleMain()
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("https://sso.example/auth?redirect_url=pwmanager://webapp.example/personal"), tab.data)
        // The deep link reaches the running activity as a new intent, and the waiting promise
        // resolves with it as url in a JSON object.
        app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pwmanager://webapp.example/personal?code=42")))
        assertEquals("pwmanager://webapp.example/personal?code=42", JSONObject(app.answer(sent).value!!).getString("url"))

        val left = app.send("handleSSOWindow", """{"url":"https://sso.example/auth","redirectUrlPrefix":"https://webapp.example"}""")
        idleMain()
        // Resuming with no redirect having arrived rejects the pending promise with canceled.
        app.controller.pause().resume()
        assertEquals(Answer(false, "canceled"), app.answer(left))
        // Empty data is rejected, not resolved.
        assertFalse(app.promise("handleSSOWindow", "{}").resolved)
    }

    @Test
    fun scanQrCodeAnswersTheScannersText() {
        val sent = app.send("scanQrCode")
        val scan = startedForResult()
        assertEquals(QrCodeScannerActivity::class.java.name, scan.component!!.className)
        // The data URI of the returned intent becomes the promise's value as text.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().setData(Uri.parse("otpauth://totp/ann")))
        assertEquals(Answer(true, "otpauth://totp/ann"), app.answer(sent))
    }

    @Test
    fun capturedAccountIsHandedOutOnceAndFinishingLeavesTheCaptureFlow() {
        // handleIntent is called directly with the capture extras, so no second activity launch is
        // needed.
        app.activity.handleIntent(Intent().putExtra("username", "bob").putExtra("password", "pw").putExtra("accountUrl", "shop.example"))
        val account = JSONObject(app.promise("getCapturedAccount").value!!)
        assertEquals("bob" to "shop.example", account.getString("username") to account.getString("url"))
        assertEquals(Answer(true, ""), app.promise("getCapturedAccount"))
        assertEquals(Answer(true, ""), app.promise("captureAccountFinished"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screenshotsDeviceAndRootState() {
        assertEquals(Answer(true, ""), app.promise("setScreenshotEnabled", "true"))
        // Enabling screenshots clears FLAG_SECURE on the window and disabling sets it again;
        // masking with and ignores the other window flags.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        assertTrue(preferences.getBoolean("screenshotEnabled", false))
        app.promise("setScreenshotEnabled", "false")
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        assertEquals(Answer(true, "true"), app.promise("isDeviceSecure"))
        // commit writes synchronously, so the debug value is in place before the promise reads it,
        // and the rooted answer follows the preference rather than the machine running the test.
        preferences.edit().putBoolean("DEBUG_isDeviceRooted", false).commit()
        assertEquals(Answer(true, "false"), app.promise("isRooted"))
        preferences.edit().putBoolean("DEBUG_isDeviceRooted", true).commit()
        assertEquals(Answer(true, "true"), app.promise("isRooted"))
    }

    @Test
    fun mobileSettingsListTheTenSettings() {
        preferences.edit().putBoolean("isDiagnosticsEnabled", true).commit()
        val settings = JSONObject(app.promise("getMobileSettings").value!!)
        // Exactly ten keys, so adding or removing a setting fails here; auto-capturing reads true
        // without being set.
        assertEquals(10, settings.length())
        assertTrue(settings.getBoolean("isDiagnosticsEnabled"))
        assertTrue(settings.getBoolean("isAutoCapturingEnabled"))
        assertTrue(settings.has("biometryStatus"))
        assertTrue(settings.has("isDeviceSecure"))
    }

    @Test
    fun adapterCommandsAnswerThroughTheBridgeAndUnknownOnesAreNotFound() {
        val bytes = app.promise("cryptoRandomBytesBuf", """{"length":4}""")
        // Four bytes come back as eight lowercase hex digits; the Answer's text is the failure
        // message.
        assertTrue(bytes.toString(), bytes.value!!.matches(Regex("[0-9a-f]{8}")))
        assertEquals(Answer(true, ""), app.promise("storageInit", """{"dbName":"web"}"""))
        // answer gives null when the reply has no value or a JSON null, unlike storageInit's empty
        // string.
        assertEquals(Answer(true, null), app.promise("removeFromCache", """{"url":"example.com"}"""))
        // Unknown promise commands reject with Not found, while unknown native commands raise a
        // TypeError in the page.
        assertEquals(Answer(false, "Not found"), app.promise("bogus"))
    }

    @Test
    fun notificationsAreScheduledAndRemovedFromThePage() {
        // Notifications get ids 1 and 2 in the order scheduled, and the ids are kept as
        // comma-separated text in notification.list.
        app.native("scheduleNotification", """{"title":"Bills","content":"Pay","at":1000,"userInfo":{"redirectUrl":"/settings"}}""")
        app.native("scheduleNotification", """{"title":"Tax","content":"File","at":2000}""")
        val alarms = shadowOf(activity.getSystemService(android.app.AlarmManager::class.java))
        fun storedIds() = activity.getSharedPreferences("notification.list", 0).getString("notification.list", "")
        assertEquals(2, alarms.scheduledAlarms.size)
        assertEquals("1,2", storedIds())
        app.native("removeNotification", """{"id":1}""")
        // Removing id 1 cancels the alarm at 1000 and leaves the one at 2000.
        assertEquals(2000L, alarms.scheduledAlarms.single().triggerAtMs)
        assertEquals("2", storedIds())
        app.native("removeAllNotifications")
        assertEquals(0, alarms.scheduledAlarms.size)
        // After removing all, the stored list reads as empty text.
        assertEquals("", storedIds())
    }
}
