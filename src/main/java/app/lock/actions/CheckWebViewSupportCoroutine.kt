/*
 * Asks the page's WebView whether its JavaScript engine has Object.fromEntries and, if not,
 * reports this and warns the user. The coroutine stays suspended until the JavaScript callback
 * resumes it, so the warning is decided only after the engine answers.
 */
package app.lock.actions

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.byepass.android.R
import com.google.android.material.snackbar.Snackbar
import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import kotlin.coroutines.suspendCoroutine
import webview.bridge.ParseBooleanCallback
import kotlinx.coroutines.CoroutineScope

suspend fun PasswordManagerComponentWithPin.checkWebViewSupport() {
    // ParseBooleanCallback receives the continuation, so the result of the evaluated expression is
    // what resumes this suspension.
    val isWebViewSupported = suspendCoroutine<Boolean> { continuation ->
        viewBinding.passwordManagerComponent.webInterface.webView.evaluateJavascript(
            "typeof Object.fromEntries === \"function\"",
            ParseBooleanCallback(continuation)
        )
    }

    if (!isWebViewSupported) {
        @Suppress("SpellCheckingInspection")
        options.errorReporter().captureMessage("WEBVIEW_VERSION_NOT_SUPPORTED")

        // LENGTH_INDEFINITE keeps the warning on screen until it is dismissed.
        with(Snackbar.make(viewBinding.snackbarParent, context.getText(R.string.ERRORS_WEBVIEW_NOT_SUPPORTED), Snackbar.LENGTH_INDEFINITE)) {
            // The background is tinted so the warning stands out as an error.
            view.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(this@checkWebViewSupport.context, R.color.sp_persian_red_color)
            )
            show()
        }
    }
}

/**
 * The check as the coroutine block the activity launches.
 */
class CheckWebViewSupportCoroutine(private val pinComponent: PasswordManagerComponentWithPin) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused; the block only forwards to the extension function.
     */
    override suspend fun invoke(scope: CoroutineScope) = pinComponent.checkWebViewSupport()
}
