/*
 * Wraps the platform autofill settings: one call opens the system prompt to choose this app as the
 * autofill service, and two read AutofillManager state, reporting false when the manager is
 * unavailable.
 */
package app.autofill

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.autofill.AutofillManager

object AutofillHelper {
    /** Opens the system picker that asks to make this app the autofill service. */
    fun openAutofillSettings(context: Context) {
        // NEW_TASK lets a context that is not an activity, such as a service, start the system
        // screen.
        context.startActivity(
            Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE, Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun isAutofillSupported(context: Context) =
        context.getSystemService(AutofillManager::class.java)?.isAutofillSupported == true

    /** True when this app is the chosen autofill service. */
    fun isAutofillServiceEnabled(context: Context) =
        context.getSystemService(AutofillManager::class.java)?.hasEnabledAutofillServices() == true
}
