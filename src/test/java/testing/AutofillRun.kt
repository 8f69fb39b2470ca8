/*
 * Starts PasswordAutofillService through Robolectric and hands it fill requests built by Forms,
 * capturing the FillResponse its callback receives. fill blocks, idling the main looper, until the
 * callback reports success, so work the service finishes later is still seen; a reported failure
 * throws instead. pickerIntent looks up an existing PendingIntent by request code and reads the
 * intent that was saved in it.
 */
package testing

import android.app.PendingIntent
import android.app.assist.AssistStructure.ViewNode
import android.content.Intent
import android.os.CancellationSignal
import android.os.ICancellationSignal
import android.service.autofill.FillCallback
import android.service.autofill.FillResponse
import android.service.autofill.IFillCallback
import android.view.inputmethod.InlineSuggestionsRequest
import autofill.PasswordAutofillService
import com.elrilio.android.AutoFillActivityApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The autofill service, started by the framework, answering fill requests. */
class AutofillRun {
    val service: PasswordAutofillService = Robolectric.setupService(PasswordAutofillService::class.java)

    fun fill(packageName: String, form: ViewNode, inline: InlineSuggestionsRequest? = null): FillResponse? {
        var response: FillResponse? = null
        // A separate flag is needed because a null FillResponse is a valid success, so response
        // alone can't tell waiting from done.
        var answered = false
        val callback = FillCallback(object : IFillCallback.Stub() {
            override fun onCancellable(cancellation: ICancellationSignal?) {}
            override fun onSuccess(fillResponse: FillResponse?) { response = fillResponse; answered = true }
            override fun onFailure(requestId: Int, message: CharSequence?) = error("failed: $message")
        }, 1)
        service.onFillRequest(Forms.fillRequest(Forms.structure(packageName, form), inline), CancellationSignal(), callback)
        waitUntil { answered }
        return response
    }

    /** The intent behind the [code]th dataset's authentication: the account picker's. */
    fun pickerIntent(code: Int): Intent = shadowOf(
        PendingIntent.getActivity(service, code, Intent(service, AutoFillActivityApp::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
    ).savedIntent
}
