/*
 * Hosts a password-manager web component, a PIN screen and an enable-autofill view inside one
 * FrameLayout, and answers the WebViewListener callbacks that the web component raises. showScreen
 * picks which of the three child views is visible and records the choice in currentScreen; most
 * flows end by calling it with 2, the web component. Biometric unlock works as a pair:
 * enableFingerprint encrypts the password with a cipher from BiometryHelper and stores the
 * ciphertext and IV as JSON under a fixed key in the "cryptor_prefs" store, and
 * loadSavedCredentials decrypts that entry to log in. The lateinit fields, such as viewBinding,
 * options, mainActivity and pinModule, must be assigned before any callback runs, and
 * setActivityResultHandler must run before saveFile or notifyActivityResult.
 */
package com.elrilio.android.sdk

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment.DIRECTORY_DOWNLOADS
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.Settings
import android.util.AttributeSet
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.o_2
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.autofill.AutofillHelper
import app.pin.EnableBiometryDialogFragment
import auth.AuthTokens
import auth.FilePayload
import auth.Login
import auth.MobileSettings
import biometry.BiometryHelper
import options.AutoFillOptions
import webview.host.WebViewListener
import com.byepass.android.R
import com.google.android.material.snackbar.Snackbar
import com.elrilio.android.sdk.ui.views.PinScreen.PinMode
import cryptor.BiometricCallback
import com.elrilio.android.sdk.databinding.PasswordManagerComponentWithPinBinding
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pin.PinModule
import prefs.AppPreferences
import securestore.getEncryptedString
import securestore.openEncryptedPrefs
import securestore.putEncryptedString
import app.lock.actions.HandleNotificationUrlCoroutine
import app.lock.actions.LoadAppWithCredentialsTask
import app.lock.actions.OpenVerifyPinTask
import utils.ActivityResultHandlers
import utils.AppWebChromeClient
import utils.ClipboardHelper
import utils.LocaleHelper
import utils.ThemeHelper
import utils.WebChromeHandler
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.UnrecoverableKeyException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

class PasswordManagerComponentWithPin constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0), WebViewListener {

    /**
     * Set just before the activity is recreated in clearAndRestart, so code that reads it can tell
     * that a restart is under way.
     */
    internal var recreatePending = false
    /**
     * Mirrors the last screen passed to showScreen: 1 hides every child, 2 shows the web
     * component, 3 the PIN screen and 4 the enable-autofill view.
     */
    internal var currentScreen = 1
    lateinit var listener: Listener
    /**
     * When true, finishFlow closes the activity once the flow ends and clears the flag.
     */
    var loginFromAutoFill: Boolean = false
    /**
     * Arms the double-press exit in onBackPressed and is cleared 2000 ms after the first press.
     */
    private var backPressedOnce = false
    var urlFromIntent: String? = null
    var usernameFromIntent: String? = null
    /**
     * One-shot handoff: takeCapturedAccount returns this value and resets it to null.
     */
    var capturedAccount: AuthTokens? = null
    var fromCaptureFlow: Boolean = false
    override var enableScreenshotListener: ((Boolean) -> Unit)? = null
    var ssoRedirectUrl: String? = null
    /**
     * Holds the suspended caller of authenticateWithSSOWindow until something resumes it with a
     * string.
     */
    var ssoContinuation: Continuation<String>? = null
    /**
     * When true, finishFlow returns to the web view instead of choosing the autofill screen;
     * unlockWithPin clears it before verification starts.
     */
    internal var returnToMain: Boolean = false
    internal var ssoInProgress: Boolean = false

    /**
     * MainScope runs the launched tasks on the main dispatcher, so they may touch views.
     */
    internal val scope = MainScope()
    internal lateinit var viewBinding: PasswordManagerComponentWithPinBinding
    internal lateinit var progressDialogBuilder: MaterialDialog.Builder
    internal lateinit var mainActivity: FragmentActivity
    internal lateinit var options: AutoFillOptions
    internal lateinit var activityResultHandlers: ActivityResultHandlers
    /**
     * Null when no progress dialog is showing; showPreparingDialog and dismissProgressDialog
     * together keep at most one open.
     */
    internal var progressDialog: MaterialDialog? = null
    internal lateinit var pinModule: PinModule
    internal var authDialog: EnableBiometryDialogFragment? = null
    internal var lastTimestamp = 0L
    /**
     * Set when the user defers PIN creation and cleared when credentials arrive; while it is true,
     * unlockWithPin skips the PIN screen.
     */
    internal var manualCancel = false

    companion object {
        const val defaultValue = 0
        /** The scheme of the app's deep links, which also receive the SSO redirect. */
        const val DEEP_LINK_SCHEME = "pwmanager"
        /**
         * Five minutes, which is 300,000 ms.
         */
        internal val PIN_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5)
    }

    /**
     * Applies the locale, tears down the web component's views and its WebView, then recreates the
     * activity; recreatePending is set first so it is already true when recreation starts.
     */
    override fun clearAndRestart(locale: String) {
        val context = mainActivity.baseContext

        LocaleHelper.setLocale(context, locale)

        viewBinding.passwordManagerComponent.apply {
            removeAllViews()
            webView.destroy()
        }

        recreatePending = true

        // Restart the activity to fully apply the change
        mainActivity.recreate()
    }

    /**
     * Below API 26 nothing happens; otherwise the system autofill settings open and the web
     * component is told to resume.
     */
    override fun openAutofillSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AutofillHelper.openAutofillSettings(context)
            viewBinding.passwordManagerComponent.notifyResume()
        }
    }

    override fun openSecuritySettings(screenName: String) {
        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
        context.startActivity(intent)
    }

    /**
     * Writes the flag with commit, synchronously, before notifying the web component, so a
     * settings read it triggers sees the new value; getMobileSettings reads the same file and key
     * and defaults to true.
     */
    override fun enableAutoCapturing() {
        context.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_MULTI_PROCESS)
            .edit()
            .putBoolean("PREFERENCES_AUTO_CAPTURING", true)
            .commit()
        viewBinding.passwordManagerComponent.notifyResume()
    }

    override fun disableAutoCapturing() {
        context.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_MULTI_PROCESS)
            .edit()
            .putBoolean("PREFERENCES_AUTO_CAPTURING", false)
            .commit()
        viewBinding.passwordManagerComponent.notifyResume()
    }

    /**
     * Follows the same write-then-notify pattern, and getMobileSettings defaults this flag to
     * false.
     */
    override fun enableLegacyPopup() {
        context.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_MULTI_PROCESS)
            .edit()
            .putBoolean("PREFERENCES_LEGACY_POPUP", true)
            .commit()
        viewBinding.passwordManagerComponent.notifyResume()
    }

    override fun disableLegacyPopup() {
        context.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_MULTI_PROCESS)
            .edit()
            .putBoolean("PREFERENCES_LEGACY_POPUP", false)
            .commit()
        viewBinding.passwordManagerComponent.notifyResume()
    }

    /**
     * Maps the resource-style tag es-rMX to the BCP 47 form es-MX; every other value passes
     * through unchanged.
     */
    override fun getLocale(): String {
        val locale = LocaleHelper.currentLocale(context)
        return if (locale == "es-rMX") "es-MX" else locale
    }

    /**
     * The listener call runs on the IO dispatcher, and the caller suspends until it returns.
     */
    override suspend fun scanQrCode(): String? = withContext(Dispatchers.IO) {
        listener.scanQrCode()
    }

    /**
     * Does nothing on API 23 and below. Once the prompt is shown, its callback ends the flow; when
     * BiometryHelper.encrypt throws instead, the finally block dismisses the dialogs and shows
     * screen 2.
     */
    fun enableFingerprint(plainText: String, showScreenAfter: Boolean) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            return
        // Set only after encrypt returns without throwing; the finally block uses it to tell a
        // shown prompt from a failed start.
        var promptShown = false
        try {
            val callback = object : BiometricCallback {
                override fun onSuccess(result: BiometricPrompt.AuthenticationResult) {
                    // With no crypto object or cipher, nothing is stored and the flow is left as
                    // it is.
                    result.cryptoObject?.cipher?.let {
                        val context = this@PasswordManagerComponentWithPin.context
                        options.prepare()
                        // The prompt hands back a cipher already set up for encryption, so doFinal
                        // yields the ciphertext and iv the IV it used; loadSavedCredentials needs
                        // both to decrypt.
                        val encryptedCreds = it.doFinal(
                            plainText.toByteArray(charset = Charset.forName("UTF-8")))
                        val iv = it.iv
                        val value = Base64.encodeToString(encryptedCreds, Base64.NO_WRAP)
                        val encIvValue = Base64.encodeToString(iv, Base64.NO_WRAP)
                        // Stored as a JSON string such as {"ct":"…","iv":"…"}, both Base64 without
                        // line breaks, under the fixed key that fingerprintExists and
                        // deleteBiometryKey also use.
                        putEncryptedString(
                            context,
                            "7f8ba60e-45ab-11ee-baa6-00155d42ff8b",
                            JSONObject().apply {
                                putOpt("ct", value)
                                putOpt("iv", encIvValue)
                            }.toString(),
                            "cryptor_prefs"
                        )
                        if (showScreenAfter) {
                            viewBinding.passwordManagerComponent.notifyResume()
                            this@PasswordManagerComponentWithPin.dismissAuthDialog()
                            this@PasswordManagerComponentWithPin.dismissProgressDialog()
                            this@PasswordManagerComponentWithPin.showScreen(2)
                        } else {
                            this@PasswordManagerComponentWithPin.finishFlow()
                            this@PasswordManagerComponentWithPin.dismissAuthDialog()
                        }
                    }
                }

                override fun onError(errorCode: Int, errString: CharSequence) {
                    when (errorCode) {
                        // Cancel, the negative button and lockout end silently and leave the
                        // screens unchanged; any other error is reported and, when showScreenAfter
                        // is set, the web view is restored.
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON, BiometricPrompt.ERROR_USER_CANCELED,
                        BiometricPrompt.ERROR_LOCKOUT -> {

                        } else -> {
                        options.errorHandler().captureMessage("Biometry error: $errString")

                        if (showScreenAfter) {
                            viewBinding.passwordManagerComponent.notifyResume()
                            this@PasswordManagerComponentWithPin.dismissAuthDialog()
                            this@PasswordManagerComponentWithPin.dismissProgressDialog()
                            this@PasswordManagerComponentWithPin.showScreen(2)
                        }
                    }

                    }

                }
            }

            BiometryHelper.encrypt(mainActivity, callback)
            promptShown = true
        } catch (e: UnrecoverableKeyException) {
            deleteBiometryKey()
            o_2.D(context)
        } catch (e: Exception) {
            options.errorHandler().captureException(e)
            Toast.makeText(context,
                R.string.UNABLE_TO_ENABLE_FINGERPRINT,
                Toast.LENGTH_LONG).show()
        } finally {
            // Reached after either catch as well, so a failed start still closes the dialogs and
            // returns to the web component.
            if (!promptShown) {
                dismissAuthDialog()
                finishFlow()
                dismissProgressDialog()
                showScreen(2)
            }
        }
    }

    /**
     * Returns early on API 23 and below, or when no encrypted entry loads. On success the
     * decrypted password is paired with the saved username, and LoadAppWithCredentialsTask runs on
     * the main scope.
     */
    internal fun loadSavedCredentials() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            return

        options.prepare()

        val ad = BiometryHelper.loadEncryptedData(context, "cryptor_prefs") ?: return

        val callback = object : BiometricCallback {
            override fun onSuccess(result: BiometricPrompt.AuthenticationResult) {
                result.cryptoObject?.cipher?.let { cipher ->
                    val username = pinModule.savedUsername()
                    val storedPlainPassword = String(
                        cipher.doFinal(ad.ciphertext), Charset.forName("UTF-8"))
                    // Expects pinModule to hold a username whenever an encrypted password exists.
                    val launchCredentials = Login(username!!, storedPlainPassword)
                    scope.launch(block = LoadAppWithCredentialsTask(this@PasswordManagerComponentWithPin,
                        launchCredentials))
                }
            }

            override fun onError(errorCode: Int, errString: CharSequence) {
                when (errorCode) {
                    // With no biometrics enrolled, the stored key and entry are removed and the
                    // PIN screen stops offering biometry.
                    BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                        deleteBiometryKey()
                        viewBinding.pinScreen.biometryEnabled = false
                        o_2.D(context)
                    }
                    BiometricPrompt.ERROR_USER_CANCELED,
                    BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {

                    } else -> {
                    options.errorHandler().captureMessage("Biometry exception code: $errorCode - $errString")
                }
                }
            }
        }
        try {
            BiometryHelper.decrypt(mainActivity, ad, callback)
        } catch (e: UnrecoverableKeyException) {
            deleteBiometryKey()
            o_2.D(context)
        } catch (e: Exception) {
            options.errorHandler().captureException(e)
        }
    }

    private fun dismissAuthDialog() {
        authDialog?.dismiss()
        authDialog = null
    }

    /**
     * Clears the field only if a dialog was present, so calling it twice is harmless.
     */
    internal fun dismissProgressDialog() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    /**
     * returnToMain takes priority; otherwise the autofill screen is chosen and, in a login started
     * from autofill, the activity finishes and loginFromAutoFill is reset.
     */
    internal fun finishFlow() {
        if (returnToMain) {
            returnToMain = false
            showWebView()
        } else {
            updateAutofillScreen()
            dismissAuthDialog()
            if (loginFromAutoFill) {
                loginFromAutoFill = false
                mainActivity.finish()
            }
        }
    }

    internal fun showWebView() {
        showScreen(2)
        viewBinding.passwordManagerComponent.notifyResume()
    }

    override fun openUrl(url: String?) {
        url?.let {
            val urlWithPrefix = if (!(it.startsWith("http://") || it.startsWith("https://"))) {
                "https://" + it
            } else {
                it
            }
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(urlWithPrefix)
                mainActivity.startActivity(this)
            }
        }
    }

    /**
     * Runs on API 23 and above. It removes the stored encrypted entry first, then the keystore
     * alias "BiometryKey"; any failure is reported rather than thrown.
     */
    private fun deleteBiometryKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                options.prepare()
                openEncryptedPrefs(context, "cryptor_prefs").edit()
                    .remove("7f8ba60e-45ab-11ee-baa6-00155d42ff8b")
                    .commit()

                val ks = KeyStore.getInstance("AndroidKeyStore")
                ks.load(null)
                try {
                    // The finally block runs deleteEntry whichever way getKey ends.
                    ks.getKey("BiometryKey", null)
                } catch (e: UnrecoverableKeyException) {
                    ks.deleteEntry("BiometryKey")
                } catch (e: Exception) {
                    throw e
                } finally {
                    ks.deleteEntry("BiometryKey")
                }

            } catch (e: Exception) {
                options.errorHandler().captureException(e)
            }
        }
    }

    /**
     * Always returns to the web component. Null credentials show a red snackbar; otherwise the PIN
     * screen offers PIN creation when no username is saved yet. The notification URL task runs in
     * both cases.
     */
    override fun onCredentialsReceived(credentials: Login?) {
        dismissProgressDialog()
        viewBinding.pinScreen.hide()
        showScreen(2)
        manualCancel = false
        if (credentials == null) {
            showSnackbar(R.string.PROBLEM_GET_JS_CREDENTIALS)
        } else {
            if (pinModule.savedUsername() == null) {
                viewBinding.pinScreen.showScreen(PinMode.CREATE, credentials)
            }
        }

        scope.launch(block = HandleNotificationUrlCoroutine(this))
    }

    override fun onBiometryFailed() {
        deleteBiometryKey()
        viewBinding.passwordManagerComponent.notifyResume()
    }

    /**
     * Sets manualCancel so that unlockWithPin does not raise the PIN screen until credentials
     * arrive again.
     */
    override fun onPinCreateDeferred() {
        dismissProgressDialog()
        showScreen(2)
        manualCancel = true
    }

    /**
     * KeyguardManager.isDeviceSecure exists only from API 23, so older versions report false.
     */
    override fun isDeviceSecure2(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.isDeviceSecure
        } else {
            false
        }
    }

    /**
     * Resets the attempt counter, logs the web component out and returns to it, with the preparing
     * dialog shown around these steps.
     */
    internal fun resetPinFlow() {
        showPreparingDialog()
        viewBinding.pinScreen.resetAttemptCount()
        viewBinding.passwordManagerComponent.logout()
        viewBinding.pinScreen.hide()
        showScreen(2)
        dismissProgressDialog()
    }

    /**
     * Reuses an open dialog rather than stacking a second one.
     */
    internal fun showPreparingDialog() {
        if (progressDialog == null) {
            progressDialogBuilder.title(R.string.DIALOG_TITLE_PREPARE_WEB_APP)
            progressDialog = progressDialogBuilder.show()
        }
    }

    /**
     * A visible PIN screen means verification is already showing, so a second call does nothing.
     */
    internal fun unlockWithPin() {
        if (viewBinding.pinScreen.visibility == VISIBLE) {
            return
        }

        val username = pinModule.savedUsername()
        // Verification is shown only when a username is saved and PIN creation was not deferred;
        // otherwise the web component is shown.
        if (username != null && !this@PasswordManagerComponentWithPin.manualCancel) {
            returnToMain = false
            showScreen(3)
            val hasSaved = fingerprintExists()
            val canUseBiometry = canUseBiometry()
            val exists = fingerprintExists()
            // Biometry is offered only when strong biometry is usable and an encrypted entry
            // exists; an entry that exists while biometry is unusable is deleted in the next step.
            viewBinding.pinScreen.showScreen(PinMode.VERIFY,
                Login(username, ""),
                canUseBiometry && exists)
            if (!canUseBiometry && exists) {
                deleteBiometryKey()
                o_2.D(context)
            }
            if (hasSaved) {
                loadSavedCredentials()
            }
            dismissProgressDialog()
        } else {
            showScreen(2)
        }
        dismissProgressDialog()
    }

    /**
     * True when the "cryptor_prefs" store holds any value under the fixed key, whatever its
     * contents.
     */
    private fun fingerprintExists(): Boolean {
        options.prepare()
        return getEncryptedString(
            context,
            "7f8ba60e-45ab-11ee-baa6-00155d42ff8b",
            "cryptor_prefs") != null
    }

    /**
     * Only BIOMETRIC_SUCCESS counts; not-enrolled, missing hardware or any other status gives
     * false.
     */
    private fun canUseBiometry(): Boolean {
        return BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * The first press shows a toast and arms the flag for 2000 ms; a second press inside that
     * window finishes the activity.
     */
    override fun onBackPressed() {
        if (backPressedOnce) {
            mainActivity.finish()
        } else {
            backPressedOnce = true
            Toast.makeText(context, R.string.PRESS_BACK_TO_EXIT, Toast.LENGTH_SHORT).show()
            Handler(Looper.getMainLooper()).postDelayed(
                { backPressedOnce = false },
                2000
            )
        }
    }

    override fun takeCapturedAccount(): AuthTokens? = capturedAccount.also {
        capturedAccount = null
    }

    override fun onAutofillDone() {
        listener.onAutofillDone()
    }

    /**
     * Signals the listener through onCancelled, whose default body forwards to onWebViewLoaded,
     * then marks SSO as in progress and starts OpenVerifyPinTask.
     */
    override fun onUrlLoaded(url: String) {
        listener.onCancelled(); ssoInProgress = true
        scope.launch(block = OpenVerifyPinTask(this))
    }

    override fun setDiagnosticsEnabled(enabled: Boolean) {
        AppPreferences.get(context).edit().apply {
            putBoolean("isDiagnosticsEnabled", enabled)
            commit()
        }
    }

    override fun onCancelled() {
        dismissProgressDialog(); showScreen(2)
    }

    /**
     * The bytes are stored on activityResultHandlers before the picker launches, so the result
     * handler can write them to the chosen document. PDF data arrives Base64-encoded and is
     * decoded; any other type is treated as text and encoded as UTF-8. Failures go to the error
     * handler.
     */
    override fun saveFile(file: FilePayload) {
        try {
            val saveIntent: Intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                type = file.fileType

                putExtra(Intent.EXTRA_TITLE, file.fileName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    putExtra(DocumentsContract.EXTRA_INITIAL_URI, DIRECTORY_DOWNLOADS)
                }
            }

            if (file.fileType == "application/pdf") {
                activityResultHandlers.saveFileData = Base64.decode(file.data, Base64.DEFAULT)
            } else {
                activityResultHandlers.saveFileData = file.data.toByteArray(Charset.forName("utf-8"))
            }

            activityResultHandlers.saveFileLauncher.launch(saveIntent)
        } catch (ex: Exception) {
            activityResultHandlers.errorHandler.captureException(ex)
        }
    }

    override suspend fun authenticateWithSSOWindow(authUrl: String,
        redirectUrl: String): String {
        val parsedUri = Uri.parse(authUrl.replace("redirect_url=https", "redirect_url=$DEEP_LINK_SCHEME"))
        ssoRedirectUrl = redirectUrl.replace("https", DEEP_LINK_SCHEME)
        val customTabsIntent = CustomTabsIntent.Builder().build()
        return suspendCoroutine { cont ->
            ssoContinuation = cont
            customTabsIntent.launchUrl(context, parsedUri)
        }
    }

    override fun finishActivityTask() = mainActivity.finishAndRemoveTask()

    /**
     * Below API 26 the web component is shown. Screen 4 appears only when autofill is supported
     * but the service is not enabled.
     */
    internal fun updateAutofillScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            showScreen(2)
        } else {
            val isAutofillEnabled = AutofillHelper.isAutofillSupported(context)
            if (!isAutofillEnabled || AutofillHelper.isAutofillServiceEnabled(context)) {
                showScreen(2)
            } else {
                showScreen(4)
            }
        }
    }

    /**
     * Generates a random UUID on the first call and stores it with commit, so later calls return
     * the same value.
     */
    override fun getInstallUuid(): String {
        val prefs = AppPreferences.get(context)
        val uuid = prefs.getString("installUUID", null)
        return if (uuid == null) {
            val newUuid = UUID.randomUUID().toString()
            AppPreferences.get(context).edit().apply {
                putString("installUUID", newUuid)
                commit()
            }
            newUuid
        } else {
            uuid
        }
    }

    /**
     * A stored DEBUG_isDeviceRooted value, when present, overrides the listener's answer, even
     * when that value is false.
     */
    override fun isDeviceRooted(): Boolean {
        val prefs = AppPreferences.get(context)
        val debugValue = if (prefs.contains("DEBUG_isDeviceRooted")) {
            prefs.getBoolean("DEBUG_isDeviceRooted", false)
        } else {
            null
        }
        return debugValue ?: listener.isDeviceRooted()
    }

    override fun copyToClipboard(text: String, clearAfterMillis: Long?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The same label is passed to the clear task for its pre-API 28 path.
        val label = resources.getString(R.string.ENABLE_AUTOFILL_TITLE,
            resources.getString(R.string.app_name))
        // Clearing is scheduled only for a positive delay, so null or 0 leaves the clip in place.
        // The task runs on the main looper, with no thread of its own, and clears whatever clip is
        // current when it fires.
        if (clearAfterMillis != null && clearAfterMillis > 0) {
            Handler(Looper.getMainLooper()).postDelayed(ClipboardClearTask(clipboard, label), clearAfterMillis)
        }
        // prepareClip runs before setPrimaryClip, so whatever it changes on the ClipData is in
        // place when the clip is published.
        val clipData = ClipData.newPlainText(label, text)
        ClipboardHelper.prepareClip(clipData)
        clipboard.setPrimaryClip(clipData)
    }

    override fun onNoOp() {}

    /**
     * Gathers the autofill flags, biometry state and preferences into one MobileSettings. Unset
     * flags default to auto-capturing on and legacy popup off, and forcePin is true on API 30 and
     * above.
     */
    override suspend fun getMobileSettings(): MobileSettings {
        val floatingCapturing = AutofillHelper.isAutofillServiceEnabled(context)
        val autoCapturing = context.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_MULTI_PROCESS)
            .getBoolean("PREFERENCES_AUTO_CAPTURING", true)
        val autofill = AutofillHelper.isAutofillSupported(context)
        val legacyPopup = context.getSharedPreferences("passwordManagerAutofillSettings", Context.MODE_MULTI_PROCESS)
            .getBoolean("PREFERENCES_LEGACY_POPUP", false)
        val forcePin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

        val biometryEnabled = fingerprintExists()
        // Maps each listed BiometricManager status to a string; any status not listed gives
        // "unknown".
        val biometryAvailability = when (BiometricManager.from(context)
            .canAuthenticate(BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> "available"
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> "not-enrolled"
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> "hardware-not-available"
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> "no-hardware"
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> "security-vulnerability"
            else -> "unknown"
        }

        // Asks the listener, not this class's own takeCapturedAccount, and the answer fills
        // fromCaptureFlow.
        val comingFromCapture = listener.takeCapturedAccount()

        val isDarkModeEnabled = ThemeHelper.isDarkModeEnabled(context)

        val isDiagnosticsEnabled = AppPreferences.get(context)
            .getBoolean("isDiagnosticsEnabled", false)

        return MobileSettings(
            biometryAvailability = biometryAvailability,
            biometryEnabled = biometryEnabled,
            floatingCapturing = floatingCapturing,
            autofill = autofill,
            autoCapturing = autoCapturing,
            legacyPopup = legacyPopup,
            forcePin = forcePin,
            isDarkModeEnabled = isDarkModeEnabled,
            fromCaptureFlow = comingFromCapture,
            isDiagnosticsEnabled = isDiagnosticsEnabled
        )
    }

    /**
     * Each branch sets all three child visibilities, so the previous screen never needs to be
     * known. Values other than 1 to 4 change nothing, not even currentScreen.
     */
    fun showScreen(screen: Int) {
        when (screen) {
            3 -> {
                currentScreen = 3
                viewBinding.enableAutoFillView.visibility = View.GONE

                viewBinding.pinScreen.visibility = View.VISIBLE
                viewBinding.passwordManagerComponent.visibility = View.GONE
            }
            2 -> {
                currentScreen = 2
                viewBinding.enableAutoFillView.visibility = View.GONE
                viewBinding.pinScreen.visibility = View.GONE

                viewBinding.passwordManagerComponent.visibility = View.VISIBLE
            }
            1 -> {
                currentScreen = 1
                viewBinding.pinScreen.visibility = View.GONE
                viewBinding.passwordManagerComponent.visibility = View.GONE

                viewBinding.enableAutoFillView.visibility = View.GONE
            }
            4 -> {
                currentScreen = 4
                viewBinding.enableAutoFillView.visibility = View.VISIBLE
                viewBinding.pinScreen.visibility = View.GONE
                viewBinding.passwordManagerComponent.visibility = View.GONE
            }
        }
    }

    /**
     * Shown on the web component with red text, which is found through the Material snackbar_text
     * id.
     */
    internal fun showSnackbar(messageRes: Int) {
        val snack =
            Snackbar.make(viewBinding.passwordManagerComponent,
                resources.getText(messageRes),
                Snackbar.LENGTH_SHORT)

        val snackbarView = snack.view
        val tv = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        tv.setTextColor(Color.RED)
        snack.show()
    }

    /**
     * Both overloads build the handlers with the error handler from options, so options must be
     * set first; a completed result returns to the web component, and the WebView gets a chrome
     * client bound to the same host.
     */
    fun setActivityResultHandler(activity: FragmentActivity) {
        activityResultHandlers =
            ActivityResultHandlers(
                activity,
                options.errorHandler()
            ).apply {
                onComplete = {
                    showScreen(2)
                }
            }
        viewBinding.passwordManagerComponent.webView.webChromeClient = AppWebChromeClient(
            WebChromeHandler(activity))
    }

    fun setActivityResultHandler(fragment: Fragment) {
        activityResultHandlers =
            ActivityResultHandlers(
                fragment,
                options.errorHandler()
            ).apply {
                onComplete = {
                    showScreen(2)
                }
            }
        viewBinding.passwordManagerComponent.webView.webChromeClient = AppWebChromeClient(
            WebChromeHandler(fragment))
    }

    override fun notifyActivityResult() {
        activityResultHandlers.handleResult()
    }

    /**
     * Host callbacks that the component calls for QR scanning, root checks, capture state and
     * page-load signals.
     */
    interface Listener {
        suspend fun scanQrCode(): String?

        fun isDeviceRooted(): Boolean

        /**
         * Read by getMobileSettings as the fromCaptureFlow value.
         */
        fun takeCapturedAccount(): Boolean

        fun onAutofillDone()

        /** The page has loaded. */
        fun onWebViewLoaded()

        fun onCancelled() = onWebViewLoaded()

        /** A plain notification; the host takes no action on it. */
        operator fun invoke() {}
    }
}
