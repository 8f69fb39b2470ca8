/*
 * Android autofill service that builds one PasswordAutoFillService helper in onCreate and hands it
 * every fill and save request. The helper's settings come from the passwordManagerAutofillSettings
 * shared preferences, its strings and icon from app resources, and its service URL from the
 * autofill container. onCreate must run before any request, because the lateinit helper is unset
 * until then and touching it would throw. Exceptions raised inside the helper reach the error
 * logger through its error callback.
 */
package autofill

import android.content.Context
import android.graphics.drawable.Icon
import android.os.CancellationSignal
import android.service.autofill.AutofillService
import android.service.autofill.FillCallback
import android.service.autofill.FillRequest
import android.service.autofill.SaveCallback
import android.service.autofill.SaveRequest
import app.autofill.PasswordAutoFillService
import com.byepass.android.R
import com.elrilio.android.AutoFillActivityApp
import com.elrilio.android.MainActivity
import container.AutofillContainerAccessor
import core.ErrorHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.ErrorLoggerProvider

open class PasswordAutofillService : AutofillService() {
    private lateinit var spAutoFillService: PasswordAutoFillService
    private val appClass: Class<*> = AutoFillActivityApp::class.java
    private val mainClass: Class<*> = MainActivity::class.java
    private val errorHandler: ErrorHandler = ErrorLoggerProvider

    override fun onCreate() {
        super.onCreate()
        val context = applicationContext
        val autofillContainer = AutofillContainerAccessor.get(context)
        val enableAutoCapturing = if ("byepass" == "watchguard") {
            false
        } else {
            // Auto-capturing defaults to true when the preference is absent, so save info is
            // offered unless the user turned it off.
            context.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_MULTI_PROCESS)
                .getBoolean("PREFERENCES_AUTO_CAPTURING", true)
        }
        // The legacy inline popup stays off unless this preference has been set to true.
        val enableLegacyInlineAutofillPopup = context.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_MULTI_PROCESS)
            .getBoolean("PREFERENCES_LEGACY_POPUP", false)
        spAutoFillService = PasswordAutoFillService(
            showSaveInfo = enableAutoCapturing,
            useInlineSuggestions = enableLegacyInlineAutofillPopup,
            subtitleText = resources.getString(R.string.OPEN_APP_NAME, context.getString(R.string.app_name)),
            defaultText = resources.getString(R.string.SELECT_SAVED_ACCOUNT),
            defaultIcon = Icon.createWithResource(context, R.drawable.icon_greyscale),
            saveTitle = context.getString(R.string.INLINE_AUTOFILL_TITLE, context.getString(R.string.app_name)),
            autoFillActivity = appClass,
            saveFeatureActivity = mainClass,
            environmentUrls = autofillContainer.productUrls.serviceUrl,
            autoFillService = this
        )
        spAutoFillService.errorCallback = { exception: Exception -> errorHandler.report(exception) }
    }

    override fun onFillRequest(request: FillRequest, cancellationSignal: CancellationSignal, callback: FillCallback) {
        // Fill handling suspends, so it runs in a coroutine on the main dispatcher and this method
        // returns at once; the helper answers through the callback.
        MainScope().launch { spAutoFillService.handleFillRequest(request, callback) }
    }

    override fun onSaveRequest(request: SaveRequest, callback: SaveCallback) {
        spAutoFillService.onSaveRequest(request, callback)
    }
}
