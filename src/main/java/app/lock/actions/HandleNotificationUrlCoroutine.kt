/*
 * Opens a URL carried in by a notification once the user is logged in, first hiding the top
 * navigation when an account has been captured. While the user is logged out, urlFromIntent is
 * kept, so a later call can still open it. The hiding script is idempotent: running it again
 * replaces its style element rather than adding another copy.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import kotlinx.coroutines.CoroutineScope

suspend fun PasswordManagerComponentWithPin.handleOpenUrlFromNotification() {
    // With no pending URL there is nothing to do.
    val safeUrl = urlFromIntent ?: return
    val passwordManager = viewBinding.passwordManagerComponent
    if (passwordManager.isLoggedIn()) {
        //Hide the top navigation bar while a captured account is present.
        if (capturedAccount != null) {
            viewBinding.passwordManagerComponent.webView.evaluateJavascript(disableNavigationScript, null)
        }
        // The URL is cleared before navigating, so a repeated call does not open it twice.
        urlFromIntent = null
        viewBinding.passwordManagerComponent.navigate(safeUrl)
    }
}

/**
 * Any existing style element with the disabler id is removed before the new one is appended, so
 * only one copy is ever present.
 */
private const val disableNavigationScript =
    "var style = document.createElement('style'); style.innerHTML = '.navigation-top-navbar-wrapper{ display: none; } .navigation-content{ height: 100% !important; }'; " +
            "style.id = 'android-navigation-disabler';" +
            "if(!document.getElementById('android-navigation-disabler')){" +
            "document.head.appendChild(style);" +
            "}else{" +
            "document.head.removeChild(document.getElementById(\"android-navigation-disabler\"));" +
            "document.head.appendChild(style);}"

/**
 * The same as the coroutine block the PIN component launches.
 */
class HandleNotificationUrlCoroutine(private val pinComponent: PasswordManagerComponentWithPin) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = pinComponent.handleOpenUrlFromNotification()
}
