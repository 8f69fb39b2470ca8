/*
 * Drives the autofill service through AutofillRun with forms built by Forms and inspects the
 * FillResponse. It checks one dataset per cached account plus one for the app, all behind the
 * picker; inline keyboard suggestions; no answer for the app's own forms; and save handling. The
 * save test builds a SaveCallback by reflection and then reads the PendingIntents that saving
 * created.
 */
package autofill

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.service.autofill.FillResponse
import android.service.autofill.ISaveCallback
import android.service.autofill.SaveCallback
import android.util.Size
import android.view.inputmethod.InlineSuggestionsRequest
import android.widget.inline.InlinePresentationSpec
import com.elrilio.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import testing.Accounts
import testing.AutofillRun
import testing.Forms

/** The autofill service as the framework drives it. */
@RunWith(RobolectricTestRunner::class)
class AutofillServiceTest {
    private val run = AutofillRun()
    private val service = run.service
    /**
     * The last response, replaced by each fill; null means the service gave no answer.
     */
    private var response: FillResponse? = null

    private fun fill(packageName: String, form: android.app.assist.AssistStructure.ViewNode, inline: InlineSuggestionsRequest? = null) {
        response = run.fill(packageName, form, inline)
    }

    private fun pickerIntent(code: Int) = run.pickerIntent(code)

    @Test
    fun fillOffersTheDomainsAccountsAndTheAppEachBehindThePicker() {
        Accounts.cache(service)
        fill("com.android.chrome", Forms.webLogin("www.example.com"))
        val datasets = response!!.datasets
        assertEquals(3, datasets.size)
        datasets.forEach { assertNotNull(it.authentication) }
        // Datasets 0 and 1 carry the account ids. The last dataset has no id and opens the full
        // list.
        assertEquals(listOf("1", "2", null), (0..2).map { pickerIntent(it).getStringExtra("accountId") })
        assertEquals("example.com", pickerIntent(0).getStringExtra("domain"))
        assertEquals(2, response!!.saveInfo!!.requiredIds.size)
    }

    @Test
    fun keyboardSuggestionsShowAsManyAccountsAsTheKeyboardHasRoomFor() {
        Accounts.cache(service)
        val spec = InlinePresentationSpec.Builder(Size(100, 40), Size(400, 80)).build()
        // With one presentation spec, the response holds two datasets, each with an inline
        // presentation on its first field.
        fill("com.android.chrome", Forms.webLogin("example.com"), InlineSuggestionsRequest.Builder(listOf(spec)).build())
        val datasets = response!!.datasets
        assertEquals(2, datasets.size)
        datasets.forEach { assertNotNull(it.getFieldInlinePresentation(0)) }
    }

    @Test
    fun thisAppsOwnFormsGetNothingAndAutoCapturingOffSkipsSaving() {
        // A form from this app's own package gets no response at all.
        fill(service.packageName, Forms.webLogin("example.com"))
        assertNull(response)

        service.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_PRIVATE).edit()
            .putBoolean("PREFERENCES_AUTO_CAPTURING", false).commit()
        // With auto capturing stored as false, a fresh run still answers the fill, but without
        // save info.
        response = AutofillRun().fill("com.android.chrome", Forms.webLogin("example.com"))
        assertNull(response!!.saveInfo)
    }

    @Test
    fun savingStartsTheAppsCaptureFlow() {
        var sender: IntentSender? = null
        // SaveCallback's constructor is not public, so it is built by reflection around a stub.
        // The stub records the sender on success and fails the test on failure.
        fun callback() = ReflectionHelpers.callConstructor(SaveCallback::class.java, ClassParameter.from(ISaveCallback::class.java,
            object : ISaveCallback.Stub() {
                override fun onSuccess(intentSender: IntentSender?) { sender = intentSender }
                override fun onFailure(message: CharSequence?) = error("failed: $message")
            }))
        service.onSaveRequest(Forms.saveRequest(Forms.structure("com.android.chrome", Forms.webLogin("shop.example.org", "ann", "pw"))), callback())
        assertNotNull(sender)
        // FLAG_NO_CREATE returns only an already existing PendingIntent, so each save must have
        // registered its own request code, 0 and then 1.
        fun capture(code: Int) = shadowOf(
            PendingIntent.getActivity(service, code, Intent(service, MainActivity::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        ).savedIntent
        // The capture intent carries the typed username and password, and example.org as the
        // account URL rather than shop.example.org.
        assertEquals(listOf("ann", "pw", "example.org"), listOf("username", "password", "accountUrl").map { capture(0).getStringExtra(it) })
        service.onSaveRequest(Forms.saveRequest(Forms.structure("com.android.chrome", Forms.webLogin("shop.example.org"))), callback())
        // A form saved with no typed values yields no username or password extras.
        assertEquals(listOf(null, null), listOf("username", "password").map { capture(1).getStringExtra(it) })
    }
}
