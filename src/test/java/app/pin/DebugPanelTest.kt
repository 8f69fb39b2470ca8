/*
 * Presses each control of the debug overlay in a debuggable App and checks the result: a script
 * evaluated in the page, a toast or snackbar built from the page's answer, a preference change, a
 * scheduled alarm or a view shown. PageShadow records the evaluated scripts, and app.pageAnswers
 * supplies the result of one. Each check therefore first triggers a script and then answers it.
 */
package app.pin

import android.app.AlarmManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import com.byepass.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.AppPreferences
import securestore.putEncryptedString
import testing.Answer
import testing.App
import testing.PageShadow
import testing.idleMain
import testing.waitUntil

/** Each button of the debug panel, in MainActivity started in debug mode. */
@RunWith(RobolectricTestRunner::class)
class DebugPanelTest {
    private val app = App(debuggable = true)
    /**
     * single() fails the test unless the PIN component holds exactly one DebugOverlay.
     */
    private val panel = app.pin.children.filterIsInstance<DebugOverlay>().single()

    /**
     * Idling the main looper after the click lets the work the click posted run before the
     * assertions.
     */
    private fun click(id: Int) {
        panel.findViewById<View>(id).performClick()
        idleMain()
    }

    /**
     * With no snackbar shown, the ?. chain gives null, and toString turns it into the text null.
     */
    private fun snackbar() = app.activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text.toString()

    /**
     * The page's answer turns into a toast asynchronously, so this waits until any toast exists
     * and then returns the latest one's text.
     */
    private fun toastAfter(answer: () -> Unit): String {
        answer()
        waitUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    @Test
    fun theButtonOpensAndClosesThePanel() {
        val list = panel.findViewById<View>(R.id.debug_overlay)
        assertEquals(View.INVISIBLE, list.visibility)
        click(R.id.debug_fab)
        assertEquals(View.VISIBLE, list.visibility)
        click(R.id.debug_fab)
        assertEquals(View.INVISIBLE, list.visibility)
    }

    @Test
    fun pageCallsGoToThePage() {
        // The login button reads these two debug preferences, which is why the expected login
        // script carries this email and password.
        AppPreferences.get(app.activity).edit().putString("DEBUG_loginEmail", "qa@example.com").putString("DEBUG_loginPassword", "qa pw").commit()
        // Selecting the entry at position 1 must produce a page call containing
        // redirectTo=/settings.
        panel.findViewById<Spinner>(R.id.routes_spinner).setSelection(1)
        idleMain()
        assertNotNull(PageShadow.last("redirectTo=/settings"))
        mapOf(
            R.id.emulate_back_button to "window.callWhenNativeBackButton()",
            R.id.test_oauth to "executeNativeCall('handleSSOWindow'",
            R.id.logout_button to "window.logout()",
            R.id.resume_web_view to "window.notifyResume()",
            R.id.login_button to "window.login(\"qa@example.com\", \"qa pw\")",
        ).forEach { (button, script) ->
            click(button)
            // The script doubles as the failure message, so a failure names the call that never
            // reached the page.
            assertNotNull(script, PageShadow.last(script))
        }
    }

    @Test
    fun pairingIdAndMasterPasswordGoToThePageAndItsAnswersAreToasted() {
        panel.findViewById<EditText>(R.id.pairingIdInput).setText("pair-1")
        click(R.id.setPairingId)
        // A rejected answer is toasted as Error: followed by the rejection value.
        assertEquals("Error: PAIRING_NOT_AVAILABLE", toastAfter { app.pageAnswers("window.loginWithPairingId(\"pair-1\")", "PAIRING_NOT_AVAILABLE", resolved = false) })
        panel.findViewById<EditText>(R.id.masterPasswordInput).setText("master pw")
        click(R.id.masterPasswordButton)
        // A null answer to unlockVault or to setRegion is toasted with a fixed text.
        assertEquals("Vault unlocked", toastAfter { app.pageAnswers("window.unlockVault(\"master pw\")", null) })
        click(R.id.isLoginTokenAvailable)
        assertEquals("IsLoginTokenAvailable: true", toastAfter { app.pageAnswers("window.isLoginTokenAvailable()", "true") })
        click(R.id.setRegionUS)
        assertEquals("Region set!", toastAfter { app.pageAnswers("window.setRegion()", null) })
    }

    @Test
    fun loginStateAndScreenAreShownInSnackbars() {
        click(R.id.is_logged_in)
        // The page's false comes back as text and is shown after IsLoggedIn: in a snackbar.
        app.pageAnswers("window.isLoggedIn()", "false")
        assertEquals("IsLoggedIn: false", snackbar())
        click(R.id.get_current_screen)
        // Answers the evaluateJavascript callback directly with a JSON string, so the quotes
        // survive into the snackbar text.
        PageShadow.last("window.getCurrentScreen()")!!.callback!!.onReceiveValue("\"/accounts\"")
        idleMain()
        assertEquals("Current screen: \"/accounts\"", snackbar())
    }

    @Test
    fun rootMockCyclesAndDecidesIsRooted() {
        val label = panel.findViewById<TextView>(R.id.rootEmulator)
        // Each click cycles the mock from null to false to true and back to null. While a value is
        // set, the isRooted promise resolves with that value as text.
        assertEquals("Root mock: null", label.text.toString())
        click(R.id.rootEmulator)
        assertEquals("Root mock: false", label.text.toString())
        assertEquals(Answer(true, "false"), app.promise("isRooted"))
        click(R.id.rootEmulator)
        assertEquals("Root mock: true", label.text.toString())
        assertEquals(Answer(true, "true"), app.promise("isRooted"))
        click(R.id.rootEmulator)
        assertEquals("Root mock: null", label.text.toString())
    }

    @Test
    fun storageNotificationAndScreenButtons() {
        val preferences = AppPreferences.get(app.activity)
        // Any non-zero count works here. The default of -1 in the read-back tells a reset to 0
        // apart from a removed key.
        preferences.edit().putInt("review_count", 7).commit()
        click(R.id.reset_review_count)
        assertEquals(0, preferences.getInt("review_count", -1))

        // Stores one encrypted entry in cryptor_prefs, so the key-listing toast has a known name
        // to contain.
        putEncryptedString(app.activity, "some-key", "value", "cryptor_prefs")
        click(R.id.getSharedPrefKeys)
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("some-key"))

        click(R.id.schedule_notification)
        // One press schedules exactly one alarm with the system AlarmManager.
        assertEquals(1, shadowOf(app.activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)

        // After screen 3 is shown, the hide button must leave the web view visible.
        app.pin.showScreen(3)
        click(R.id.hide_pin_screen)
        assertEquals(View.VISIBLE, app.web.visibility)
    }
}
