/*
 * Declares the host side of the JavaScript bridge. The host implements the abstract callbacks, and
 * the bridge calls the default members below them, each of which forwards to one abstract
 * callback, sometimes under another name. enableScreenshotListener is the only state; it is
 * assigned from outside and read only by setScreenshotEnabled. The suspend members must be called
 * from a coroutine.
 */
package webview.host

import auth.AuthTokens
import auth.FilePayload
import auth.Login
import auth.MobileSettings

/**
 * What the JavaScript bridge asks of its host, the PIN component. The host implements the
 * abstract members; the bridge calls the members below them, which hand on to those.
 */
interface WebViewListener {
    /**
     * Assigned by whoever wants the screenshot flag. Because it is a var, a later assignment
     * replaces the earlier listener.
     */
    var enableScreenshotListener: ((Boolean) -> Unit)?

    fun clearAndRestart(locale: String)
    fun openAutofillSettings()
    fun openSecuritySettings(screenName: String)
    fun enableAutoCapturing()
    fun disableAutoCapturing()
    fun enableLegacyPopup()
    fun disableLegacyPopup()
    fun getLocale(): String
    /**
     * May return null, so every caller has to handle a missing result.
     */
    suspend fun scanQrCode(): String?
    fun onBackPressed()
    fun takeCapturedAccount(): AuthTokens?
    fun onAutofillDone()
    fun onUrlLoaded(url: String)
    fun setDiagnosticsEnabled(enabled: Boolean)
    fun onCancelled()
    fun saveFile(file: FilePayload)
    suspend fun authenticateWithSSOWindow(authUrl: String, redirectUrl: String): String
    fun finishActivityTask()
    fun getInstallUuid(): String
    fun isDeviceRooted(): Boolean
    fun copyToClipboard(text: String, clearAfterMillis: Long?)
    fun onNoOp()
    suspend fun getMobileSettings(): MobileSettings
    fun notifyActivityResult()
    fun openUrl(url: String?)
    fun onCredentialsReceived(credentials: Login?)
    fun onBiometryFailed()
    fun onPinCreateDeferred()
    fun isDeviceSecure2(): Boolean

    /**
     * From here on each default member is a one-line forward, so overriding an abstract member
     * changes both names at once. For example, closeApp runs the host's onBackPressed, and
     * loginFailed runs onCancelled.
     */
    fun openNativeScreen(screenName: String) = openSecuritySettings(screenName)
    fun openNativeBrowser(url: String) = openUrl(url)
    fun enableAutofillPopup() = enableLegacyPopup()
    fun disableAutofillPopup() = disableLegacyPopup()
    fun enableAutoFill() = openAutofillSettings()
    /** The system picker is also where the user turns this app's autofill off. */
    fun disableAutoFill() = openAutofillSettings()
    fun shareLoginCredentials(credentials: Login?) = onCredentialsReceived(credentials)
    fun downloadFile(file: FilePayload) = saveFile(file)
    fun disableBiometry() = onBiometryFailed()
    fun invitationSynced() = onNoOp()
    fun closeApp() = onBackPressed()
    fun clipboardCopy(text: String, clearAfterMillis: Long?) = copyToClipboard(text, clearAfterMillis)
    /** The stored credentials are cleared by the bridge's logout callback; the host keeps nothing else. */
    fun clientLogout() {}
    fun changeLocale(locale: String) = clearAndRestart(locale)
    fun loginFailed() = onCancelled()
    fun tfaIsRequired() = onPinCreateDeferred()
    fun onPageLoaded(url: String) = onUrlLoaded(url)
    fun isDeviceSecure() = isDeviceSecure2()
    fun captureAccount() = onAutofillDone()
    /**
     * Passes the prefix on unchanged as the redirectUrl argument and returns the host's String
     * result.
     */
    suspend fun handleSsoWindow(url: String, redirectUrlPrefix: String) = authenticateWithSSOWindow(url, redirectUrlPrefix)
    fun isRooted() = isDeviceRooted()
    fun setDiagnostics(enabled: Boolean) = setDiagnosticsEnabled(enabled)
    /**
     * While no listener is assigned, the ?. call skips invoke and the flag is dropped without any
     * error.
     */
    fun setScreenshotEnabled(enabled: Boolean) {
        enableScreenshotListener?.invoke(enabled)
    }
}
