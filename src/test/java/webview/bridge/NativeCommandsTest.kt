/*
 * Each test starts MainActivity through App, has the page send a native command over the bridge,
 * and checks the side effect, since native commands answer nothing. Effects are read from the
 * activity's shadow (started intents, finishing), shared and encrypted preferences, system
 * services, toasts and the scripts PageShadow recorded. JUnit builds a new instance per test, so
 * every test gets a fresh App and an empty script list.
 */
package webview.bridge

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.elrilio.android.sdk.ui.views.PinScreen.PinMode
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import securestore.getEncryptedString
import securestore.putEncryptedString
import testing.App
import testing.PageShadow
import testing.waitUntil

/** Native commands as the page sends them to the bridge MainActivity registered. */
@RunWith(RobolectricTestRunner::class)
class NativeCommandsTest {
    private val app = App()
    private val activity = app.activity
    /**
     * Pops the next started intent, so each call consumes one; null once none is left.
     */
    private fun started() = shadowOf(activity).nextStartedActivity
    /**
     * A missing key reads as false, so assertFalse passes even if nothing was written.
     */
    private fun setting(key: String) =
        activity.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_PRIVATE).getBoolean(key, false)
    /**
     * Reads and decrypts the value stored under key in the cryptor_prefs store.
     */
    private fun stored(key: String) = getEncryptedString(activity, key, "cryptor_prefs")

    @Test
    fun openScreensBrowserAndAutofillPicker() {
        app.native("openNativeScreen", "security")
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started().action)
        app.native("openNativeBrowserWithURL", """{"url":"example.com/help"}""")
        // A URL without a scheme is opened with https added.
        assertEquals(Uri.parse("https://example.com/help"), started().data)
        app.native("openNativeBrowserWithURL", "not json")
        // started() already consumed the earlier intents, so null here shows the unreadable
        // payload started nothing.
        assertNull(started())
        for (command in listOf("enableAutoFill", "disableAutoFill")) {
            app.native(command)
            assertEquals(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE, started().action)
        }
        // checkActivities(true) makes starting an intent with no matching activity throw, so this
        // shows shouldOverrideUrlLoading still returns true, keeping the mailto link out of the
        // WebView, when no mail app exists.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(app.bridge.shouldOverrideUrlLoading(app.web.webView, "mailto:ann@example.com"))
    }

    @Test
    fun autofillSettingsAreStored() {
        app.native("enableAutofillPopup")
        app.native("disableAutoCapturing")
        // Each flag is asserted after the other command ran, showing the two keys don't overwrite
        // each other.
        assertTrue(setting("PREFERENCES_LEGACY_POPUP"))
        assertFalse(setting("PREFERENCES_AUTO_CAPTURING"))
        app.native("disableAutofillPopup")
        app.native("enableAutoCapturing")
        assertFalse(setting("PREFERENCES_LEGACY_POPUP"))
        assertTrue(setting("PREFERENCES_AUTO_CAPTURING"))
    }

    @Test
    fun sharedCredentialsAreStoredAndStartThePinFlow() {
        app.native("shareLoginCredentials", """{"username":"ann@example.com","password":"master pw","salt":"c2FsdA"}""")
        assertEquals("ann@example.com", stored("fb2ef3e0-8f15-11ec-9e4f-00155d7fefa2"))
        assertTrue(stored("08556033-7ed5-4af8-88c3-3eb2d32ac375")!!.startsWith("246172676f6e32696424")) // hex of "$argon2id$"
        assertEquals("c2FsdA", stored("6840d904-8f10-11ec-b109-00155d7fefa2"))
        // Storing shared credentials also switches the PIN screen to create mode.
        assertEquals(PinMode.CREATE, app.pin.viewBinding.pinScreen.screenType)

        app.native("storeCryptoKeys", """{"salt":"other"}""")
        // storeCryptoKeys overwrites the salt under the same key.
        assertEquals("other", stored("6840d904-8f10-11ec-b109-00155d7fefa2"))
        app.native("shareLoginCredentials", "{broken")
        // Broken JSON leaves the web view shown.
        assertEquals(View.VISIBLE, app.web.visibility)
    }

    @Test
    fun downloadedFilesAreWrittenToTheChosenDocument() {
        app.native("downloadFile", """{"data":"aGVsbG8=","fileName":"a.pdf","fileType":"application/pdf"}""")
        // The app asks the system to create a document rather than choosing a path itself; the
        // chosen location comes back as an activity result.
        val request = started()
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals("a.pdf", request.getStringExtra(Intent.EXTRA_TITLE))
        val target = File(activity.cacheDir, "a.pdf")
        // Delivering RESULT_OK with a file URI in the cache directory plays the user's choice; the
        // app then writes the download there, which the text read back confirms.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        assertEquals("hello", target.readText())
    }

    @Test
    fun logoutClearsTheStoredSecretsAndTheAccountCache() {
        // Both a secret and a cached account are seeded first, so the asserts prove logout removed
        // them rather than that they were never there.
        putEncryptedString(activity, "fb2ef3e0-8f15-11ec-9e4f-00155d7fefa2", "ann", "cryptor_prefs")
        app.web.autoFillStorage.store.set("auto-fill-account-cache", "1", "{}")
        app.native("clientLogout")
        assertNull(stored("fb2ef3e0-8f15-11ec-9e4f-00155d7fefa2"))
        assertTrue(app.web.autoFillStorage.getAccounts().isEmpty())
    }

    @Test
    fun clipboardCopyIsClearedAfterTheDelay() {
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        app.native("clipboardCopy", """{"text":"s3cret","clear":50}""")
        assertEquals("s3cret", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The clear value 50 is taken as milliseconds: advancing the main looper's clock by 50 ms
        // runs the posted clearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun closeNeedsASecondPressAndLocaleChangesAreSaved() {
        // The first close only shows a toast; a second one with no time passing finishes the
        // activity.
        app.native("tryToCloseApp")
        assertFalse(activity.isFinishing)
        assertNotNull(ShadowToast.getLatestToast())
        app.native("tryToCloseApp")
        assertTrue(activity.isFinishing)

        app.native("changeLocale", """{"locale":"es-rMX"}""")
        assertEquals("es-rMX", utils.LocaleHelper.getLanguage(activity))
        // Asked of a new App, so the answer comes from the stored locale; the stored es-rMX form
        // is returned as es-MX.
        assertEquals("es-MX", App().promise("getLocale").value)
    }

    @Test
    fun otherCommandsReachTheirHandlersAndUnknownOnesThrowInThePage() {
        app.native("updateAccounts", """{"accounts":[{"title":"Mail","id":"7","username":"ann","password":"x","url":"https://mail.example"}]}""")
        // The cache fills asynchronously, so the test polls for up to 10 s.
        waitUntil(10_000) { app.web.cachedAccounts.isNotEmpty() }
        assertEquals("7", app.web.cachedAccounts.single().accountId)

        // A PIN screen is shown first so loginFailed's return to the web view is visible.
        app.pin.showScreen(3)
        app.native("loginFailed")
        assertEquals(View.VISIBLE, app.web.visibility)
        app.native("tfaIsRequired")
        assertTrue(app.pin.manualCancel)
        // A payload that a command can't read is dropped, and the app goes on.
        app.native("invitationSynced", "{}")
        // Every command must tolerate a missing payload; a throw would abort the loop and the
        // test.
        for (command in listOf("invitationSynced", "openNativeScreen", "updateAccounts", "scheduleNotification", "removeNotification", "changeLocale")) {
            app.native(command)
        }
        app.native("bogus")
        // An unknown command is reported to the page as a TypeError script naming it, not thrown
        // in the test.
        assertTrue(PageShadow.last("TypeError")!!.script.contains("[bogus] native command does not exist"))
    }
}
