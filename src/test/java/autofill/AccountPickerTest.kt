/*
 * Opens the autofill account picker the way a chosen dataset would, after the service has filled
 * example.com's login form in Chrome with the cached test accounts. It checks PIN and biometric
 * unlock, search, icons, the wrong-PIN counter and the Dataset returned. Each picker call fills
 * again, so two pickers in one test start from the same cache. The filled result is read from the
 * result intent once the activity finishes.
 */
package autofill

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.view.autofill.AutofillManager
import android.view.autofill.AutofillValue
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.byepass.android.R
import com.elrilio.android.AutoFillActivityApp
import com.elrilio.android.sdk.ui.views.PinScreen.PinMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import prefs.AppPreferences
import securestore.getEncryptedString
import testing.Accounts
import testing.answer
import testing.App
import testing.AutofillRun
import testing.Forms
import testing.SensorPromptShadow
import testing.click
import testing.idleMain
import testing.type
import testing.waitUntil

/** The account picker, started with the intent a dataset of the autofill service carries. */
@RunWith(RobolectricTestRunner::class)
class AccountPickerTest {
    /**
     * Provides the service that picker caches accounts into and fills through, and builds the
     * picker's intent for a dataset.
     */
    private val run = AutofillRun()

    /** Dataset [dataset] of a fill of example.com's login form: 0 and 1 name an account, 2 opens the list. */
    private fun picker(dataset: Int): AutoFillActivity {
        Accounts.cache(run.service)
        run.fill("com.android.chrome", Forms.webLogin("example.com"))
        return Robolectric.buildActivity(AutoFillActivityApp::class.java, run.pickerIntent(dataset)).setup().get()
    }

    /**
     * The adapter behind the account list; its itemCount is how these tests observe filtering and
     * loading.
     */
    private val AutoFillActivity.accounts get() = viewBinding.autoFillComponent.accountsAdapter

    /**
     * Waits for the picker to finish and requires RESULT_OK. It then returns the text of every
     * field value in the Dataset stored under EXTRA_AUTHENTICATION_RESULT, in field order.
     */
    private fun AutoFillActivity.filledValues(): List<String> {
        waitUntil { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        val dataset = shadowOf(this).resultIntent.getParcelableExtra<android.service.autofill.Dataset>(AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
        return dataset.fieldValues.map { (it as AutofillValue).textValue.toString() }
    }

    @Test
    fun withoutASavedUserItAsksToOpenTheApp() {
        // No PIN was stored in this test, and the picker shows the not-logged-in view.
        val activity = picker(2)
        assertEquals(View.VISIBLE, activity.viewBinding.notLoggedIn.visibility)
        activity.viewBinding.notLoggedIn.click(R.id.open_app_btn)
        val launch = shadowOf(activity).nextStartedActivity
        // The launched intent asks the app to log in for autofill through the AUTO_FILL_LOGIN
        // flag.
        assertTrue(launch.getBooleanExtra("AUTO_FILL_LOGIN", false))
    }

    @Test
    fun theRightPinListsTheDomainsAccountsWithTheirIconsAndChoosingOneFillsIt() {
        App.storePin()
        // Caches an icon for mail.example.com, so one row shows a cached bitmap and the other
        // falls back to the default icon.
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="
        val icon = org.json.JSONObject().put("url", """{"domain":"mail.example.com"}""").put("result", png)
        check(adapter.IconCacheAdapter(run.service).answer("addToCache", icon.toString()).resolved)
        val crashes = mutableListOf<Throwable>()
        // Exceptions escaping on this thread while rows bind their icons are collected, then
        // asserted to be none once the handler is cleared.
        Thread.currentThread().setUncaughtExceptionHandler { _, exception -> crashes += exception }
        val activity = picker(2)
        val pinScreen = activity.viewBinding.pinScreen
        assertEquals(PinMode.VERIFY, pinScreen.screenType)
        // 1357 is the PIN that unlocks in these tests. The list is ready once both accounts have
        // loaded and the PIN screen is gone.
        pinScreen.type("1357")
        waitUntil { activity.accounts.itemCount == 2 }
        assertEquals(View.GONE, pinScreen.visibility)

        val search = activity.findViewById<EditText>(R.id.search_edit_text)
        // shop leaves one row. The search icon clears the text, and example brings both rows back.
        search.setText("shop")
        assertEquals(1, activity.accounts.itemCount)
        activity.findViewById<View>(R.id.autofill_search_icon).performClick()
        assertEquals("", search.text.toString())
        search.setText("example")

        val list = activity.findViewById<RecyclerView>(R.id.accounts_list)
        // RecyclerView creates view holders only after measure and layout, so rows can be found by
        // position only after these calls.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        idleMain()
        fun icon(row: Int) = shadowOf(list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<ImageView>(R.id.auto_fill_icon).drawable).createdFromResId
        // Robolectric reports -1 for a drawable not created from a resource. Row 0 therefore shows
        // the cached bitmap, and row 1 shows user_icon.
        assertEquals(listOf(-1, R.drawable.user_icon), listOf(icon(0), icon(1)))
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
        // Choosing the second row fills its username and password, in the form's field order.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("ann", "shop-secret"), activity.filledValues())
    }

    @Test
    fun aPreselectedAccountIsFilledRightAfterThePin() {
        App.storePin()
        // Dataset 0 names the first account, so the right PIN fills it at once without showing the
        // list.
        val activity = picker(0)
        activity.viewBinding.pinScreen.type("1357")
        assertEquals(listOf("ann@example.com", "mail-secret"), activity.filledValues())
    }

    /**
     * Reads the wrong-PIN counter that the PIN screen keeps in app preferences, with 0 when it is
     * absent.
     */
    private fun AutoFillActivity.attempts() = AppPreferences.get(this).getInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", 0)

    @Test
    fun wrongPinsCountTheRightOneResetsThemAndTheThirdLogsOut() {
        App.storePin()
        val first = picker(2)
        // Two wrong PINs count up to 1 and then 2; the right PIN then sets the counter back to 0.
        for (attempt in 1..2) {
            first.viewBinding.pinScreen.type("2468")
            waitUntil { first.attempts() == attempt }
        }
        first.viewBinding.pinScreen.type("1357")
        waitUntil { first.accounts.itemCount == 2 }
        assertEquals(0, first.attempts())

        val activity = picker(2)
        // attempt % 3 gives 1, 2, 0: the third wrong PIN clears the counter, starts an activity
        // with HANDLE_LOGOUT and shows the not-logged-in view.
        for (attempt in 1..3) {
            activity.viewBinding.pinScreen.type("2468")
            waitUntil { activity.attempts() == attempt % 3 }
        }
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("HANDLE_LOGOUT", false))
        assertEquals(View.VISIBLE, activity.viewBinding.notLoggedIn.visibility)
    }

    @Test
    fun biometricUnlockFillsWithTheDecryptedPassword() {
        App.storePin()
        val app = App()
        // Makes the biometric manager report that it can authenticate, so enableBiometry can go
        // ahead under Robolectric.
        Shadow.extract<ShadowBiometricManager>(app.activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        app.native("enableBiometry", """{"masterPassword":"master pw"}""")
        SensorPromptShadow.succeed()
        // Waits until the master password is stored encrypted under this key in cryptor_prefs
        // before the picker is opened.
        waitUntil { getEncryptedString(app.activity, "7f8ba60e-45ab-11ee-baa6-00155d42ff8b", "cryptor_prefs") != null }

        // Two earlier wrong PINs are preset, to show that a biometric unlock also clears the
        // counter.
        AppPreferences.get(app.activity).edit().putInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", 2).commit()
        val activity = picker(0)
        SensorPromptShadow.succeed()
        idleMain()
        assertEquals(listOf("ann@example.com", "mail-secret"), activity.filledValues())
        assertEquals(0, activity.attempts())
    }
}
