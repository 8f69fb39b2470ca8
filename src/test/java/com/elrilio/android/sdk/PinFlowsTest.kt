/*
 * Runs the PIN and biometry flows end to end through the App harness. The page's native commands
 * go in through native and pageAnswers, and the PIN screen is typed on. The outcome is read from
 * views, dialogs, preferences, the encrypted blob and the scripts PageShadow recorded. Biometry is
 * faked in two places: ShadowBiometricManager decides whether the hardware is usable, and
 * SensorPromptShadow decides how a prompt ends. Several tests build more than one App, and the
 * stored PIN, the blob and preferences carry over between them, so a later App behaves like the
 * app after a restart.
 */
package com.elrilio.android.sdk

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import app.pin.EnableBiometryDialogFragment
import app.pin.PinSettingsDialog
import com.byepass.android.R
import com.elrilio.android.sdk.ui.views.PinScreen.PinMode
import java.security.KeyStore
import java.security.Security
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAutofillManager
import org.robolectric.shadows.ShadowBiometricManager
import prefs.AppPreferences
import securestore.getEncryptedString
import testing.App
import testing.PageShadow
import testing.SensorPromptShadow
import testing.click
import testing.idleMain
import testing.type
import testing.waitUntil

/** The PIN and biometric flows of MainActivity, with the page's calls made as the page makes them. */
@RunWith(RobolectricTestRunner::class)
class PinFlowsTest {
    /**
     * This is the preference key of the biometry blob in the "cryptor_prefs" store. blob reads it
     * back and yields null once the blob is removed.
     */
    private val blobKey = "7f8ba60e-45ab-11ee-baa6-00155d42ff8b"

    /**
     * Sets what the shadow reports for this activity's BiometricManager. It must be called on each
     * App, since each has its own activity.
     */
    private fun biometrics(app: App, usable: Boolean) =
        Shadow.extract<ShadowBiometricManager>(app.activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(usable)

    private fun blob(app: App) = getEncryptedString(app.activity, blobKey, "cryptor_prefs")

    private fun dialog(app: App, tag: String) = app.activity.supportFragmentManager.findFragmentByTag(tag)

    /** The app with a PIN set up and its page loaded, not logged in: the PIN screen asks. */
    private fun lockedApp(withBiometry: Boolean = false): App {
        App.storePin()
        // With biometry, a first App enables it from the page and waits for the blob. The App
        // returned below then starts with a blob already stored, as after a restart.
        if (withBiometry) {
            val setup = App()
            biometrics(setup, true)
            setup.native("enableBiometry", """{"masterPassword":"master pw"}""")
            SensorPromptShadow.succeed()
            waitUntil { blob(setup) != null }
        }
        val app = App()
        biometrics(app, withBiometry)
        app.pageLoaded()
        // Answering false leaves the page logged out, so the PIN screen asks in VERIFY mode.
        app.pageAnswers("window.isLoggedIn()", "false")
        return app
    }

    /** The page says it is not logged in; the app logs it in as ann with [password]. */
    private fun assertPageLogsIn(app: App, password: String) {
        app.pageAnswers("window.isLoggedIn()", "false")
        // The login script shows up only after posted work runs, hence the wait. The exact text
        // fixes the argument order and the quoting.
        waitUntil { PageShadow.last("window.login(") != null }
        assertEquals("""window.login("ann@example.com", "$password")""", PageShadow.last("window.login(")!!.script)
    }

    @Test
    fun firstLoginCreatesAPinThenOffersBiometry() {
        val app = App()
        biometrics(app, true)
        // AUTO_FILL_LOGIN marks this launch as an autofill login, and that is why the activity
        // finishes at the end of the test.
        app.activity.handleIntent(Intent().putExtra("AUTO_FILL_LOGIN", true))
        app.native("shareLoginCredentials", """{"username":"ann@example.com","password":"master pw"}""")
        val pinScreen = app.pin.viewBinding.pinScreen
        assertEquals(PinMode.CREATE, pinScreen.screenType)
        assertEquals("ann@example.com", pinScreen.findViewById<TextView>(R.id.user_email).text.toString())
        // The PIN is typed once to create it and once to re-enter it. The matching second entry
        // starts the store, shown by the progress dialog.
        pinScreen.type("1357")
        pinScreen.type("1357")
        assertNotNull(app.pin.progressDialog)
        waitUntil { dialog(app, "FingerprintAuthentication") != null }
        assertEquals(View.VISIBLE, app.web.visibility)
        assertEquals("ann@example.com", app.pin.pinModule.savedUsername())

        (dialog(app, "FingerprintAuthentication") as EnableBiometryDialogFragment).requireView().click(R.id.enableBtn)
        // Pressing enable alone does not finish the activity. It finishes only after the prompt
        // succeeds and the blob is written.
        assertFalse(app.activity.isFinishing)
        SensorPromptShadow.succeed()
        waitUntil { blob(app) != null }
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun withoutBiometricsTheEnableAutofillScreenFollowsAndItsButtonsLeaveIt() {
        val app = App()
        biometrics(app, false)
        shadowOf(app.activity.getSystemService(AutofillManager::class.java)).setAutofillSupported(true)
        app.native("shareLoginCredentials", """{"username":"ann@example.com","password":"master pw"}""")
        // Eight digits fill both the create and the re-enter step in one call, because a full
        // four-digit entry submits and the next digit starts a new one.
        app.pin.viewBinding.pinScreen.type("13571357")
        val autofill = app.pin.viewBinding.enableAutoFillView
        waitUntil { autofill.visibility == View.VISIBLE }

        autofill.click(R.id.enable_auto_fill_button)
        assertEquals(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE, shadowOf(app.activity).nextStartedActivity.action)
        assertEquals(View.VISIBLE, app.web.visibility)
        // Each button is tried from a freshly shown screen, since every one of them leaves it for
        // the page.
        for (button in listOf(R.id.enable_auto_fill_skip_button, R.id.learn_more)) {
            app.pin.showScreen(4)
            autofill.click(button)
            assertEquals(View.VISIBLE, app.web.visibility)
        }
    }

    @Test
    fun aFailedStoreReportsAndLogsOut() {
        val app = App()
        biometrics(app, false)
        app.native("shareLoginCredentials", """{"username":"ann@example.com","password":"master pw"}""")
        // Without the AndroidKeyStore provider the credentials cannot be stored, and the flow ends
        // in a page logout with the web view shown.
        Security.removeProvider("AndroidKeyStore")
        app.pin.viewBinding.pinScreen.type("13571357")
        waitUntil { PageShadow.last("window.logout()") != null }
        assertEquals(View.VISIBLE, app.web.visibility)
    }

    @Test
    fun aWrongPinCountsAndTheRightOneLogsThePageIn() {
        val app = lockedApp()
        val pinScreen = app.pin.viewBinding.pinScreen
        assertEquals(PinMode.VERIFY, pinScreen.screenType)
        pinScreen.type("2468")
        // The failure count lives in preferences and is waited on because it appears only after
        // the verify work runs.
        waitUntil { AppPreferences.get(app.activity).getInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", 0) == 1 }
        pinScreen.type("1357")
        assertPageLogsIn(app, "master pw")
        assertNotNull(app.pin.progressDialog)
    }

    @Test
    fun theThirdWrongPinOrTheLogoutButtonResetsThePinFlow() {
        val app = lockedApp()
        val pinScreen = app.pin.viewBinding.pinScreen
        for (attempt in 1..3) {
            pinScreen.type("2468")
            // The count goes 1, 2, then 0: attempt % 3 is 0 on the third try, when the failures
            // are reset together with the logout.
            waitUntil { AppPreferences.get(app.activity).getInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", 0) == attempt % 3 }
        }
        assertNotNull(PageShadow.last("window.logout()"))
        assertEquals(View.GONE, pinScreen.visibility)

        val other = lockedApp()
        other.pin.viewBinding.pinScreen.click(R.id.logoutBtn)
        assertNotNull(PageShadow.last("window.logout()"))
        assertEquals(View.VISIBLE, other.web.visibility)
    }

    @Test
    fun thePageChangesThePinAndTheNextLockStillHoldsAgainstBack() {
        App.storePin()
        val app = App()
        biometrics(app, true)
        app.pageLoaded()
        app.pageAnswers("window.isLoggedIn()", "true")
        val pinScreen = app.pin.viewBinding.pinScreen
        // Without masterPassword the command leaves the PIN screen hidden.
        app.native("changePin", "{}")
        assertEquals(View.GONE, pinScreen.visibility)
        app.native("changePin", """{"masterPassword":"new pw"}""")
        assertEquals(PinMode.CREATE, pinScreen.screenType)
        assertEquals("ann@example.com", pinScreen.findViewById<TextView>(R.id.user_email).text.toString())
        // Back out of a PIN change started by the page returns to the page.
        app.activity.onBackPressed()
        assertEquals(View.VISIBLE, app.web.visibility)

        app.native("changePin", """{"masterPassword":"new pw"}""")
        // The new PIN 2468 is typed twice. Afterwards the old 1357 no longer verifies.
        pinScreen.type("24682468")
        waitUntil { app.web.visibility == View.VISIBLE && app.pin.progressDialog == null }
        assertFalse(app.pin.pinModule.verifyPin("1357"))

        app.controller.pause()
        app.pin.lastTimestamp -= 6 * 60 * 1000
        app.controller.resume()
        // After a six-minute pause the lock holds: back leaves the VERIFY screen showing.
        app.activity.onBackPressed()
        assertEquals(PinMode.VERIFY, pinScreen.screenType)
        assertEquals(View.VISIBLE, pinScreen.visibility)
        pinScreen.type("2468")
        assertPageLogsIn(app, "new pw")
    }

    @Test
    fun biometricUnlockAndAfterACancelTheFingerprintButtonLogInWithTheDecryptedPassword() {
        val app = lockedApp(withBiometry = true)
        assertTrue(app.pin.viewBinding.pinScreen.biometryEnabled)
        // A cancelled prompt leaves the PIN screen up. idleMain runs the posted failure handling
        // before the icon is tapped.
        SensorPromptShadow.fail(BiometricPrompt.ERROR_USER_CANCELED, "cancelled")
        idleMain()
        app.pin.viewBinding.pinScreen.click(R.id.biometryIconButton)
        assertTrue(SensorPromptShadow.prompting)
        SensorPromptShadow.succeed()
        assertPageLogsIn(app, "master pw")
    }

    @Test
    fun withNoEnrolledBiometricsTheBlobAndKeyGo() {
        val app = lockedApp(withBiometry = true)
        // ERROR_NO_BIOMETRICS makes the app drop both the blob and the keystore key, and it turns
        // biometry off on the screen.
        SensorPromptShadow.fail(BiometricPrompt.ERROR_NO_BIOMETRICS, "none enrolled")
        idleMain()
        assertNull(blob(app))
        // The AndroidKeyStore must be loaded with null before its aliases can be read.
        assertFalse(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias("BiometryKey"))
        assertFalse(app.pin.viewBinding.pinScreen.biometryEnabled)
    }

    @Test
    fun thePageEnablesAndDisablesBiometry() {
        val app = App()
        biometrics(app, true)
        App.storePin()
        app.native("enableBiometry", """{"masterPassword":"master pw"}""")
        SensorPromptShadow.succeed()
        waitUntil { blob(app) != null }
        app.native("disableBiometry")
        assertNull(blob(app))
    }

    @Test
    fun pinSettingsSaveDiagnosticsAndTellThePage() {
        App.storePin()
        // A debuggable App shows the settings button on the PIN screen.
        val app = App(debuggable = true)
        val pinScreen = app.pin.viewBinding.pinScreen
        assertEquals(View.VISIBLE, pinScreen.findViewById<View>(R.id.pinScreenSettingsButton).visibility)
        app.pageLoaded()
        app.pageAnswers("window.isLoggedIn()", "false")
        waitUntil { pinScreen.findViewById<View>(R.id.pinScreenSettingsButton).visibility == View.VISIBLE }
        pinScreen.click(R.id.pinScreenSettingsButton)
        val settings = dialog(app, "PinScreenSettings") as PinSettingsDialog
        settings.binding!!.root.findViewById<CheckBox>(R.id.pinSettingsCheckbox).performClick()
        // The checkbox state is saved as isDiagnosticsEnabled, and the page is told through
        // window.notifyResume().
        assertTrue(AppPreferences.get(app.activity).getBoolean("isDiagnosticsEnabled", false))
        assertNotNull(PageShadow.last("window.notifyResume()"))
    }

    @Test
    fun aPageWithoutObjectFromEntriesGetsTheRedSnackbar() {
        val app = App()
        // Answering the callback of the recorded Object.fromEntries probe with false reports the
        // page's web view as unsupported.
        PageShadow.last("Object.fromEntries")!!.callback!!.onReceiveValue("false")
        // The snackbar is added by posted work, so the main looper is run before reading it.
        idleMain()
        val parent = app.pin.viewBinding.snackbarParent as ViewGroup
        val text = parent.getChildAt(0).findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.activity.getString(R.string.ERRORS_WEBVIEW_NOT_SUPPORTED), text.text.toString())
    }
}
