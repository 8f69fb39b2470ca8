package app.lock.actions

import androidx.biometric.BiometricManager
import app.pin.EnableBiometryDialogFragment
import auth.Login
import com.byepass.android.R
import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  Stores the credentials for the pin, and prepares the UI for use with biometrics
 *
 *  @param pin User entered pin
 *  @param credentials Credentials to store
 *
 */
suspend fun PasswordManagerComponentWithPin.createPin(pin: String, credentials: Login) {
    // Credential storage runs off the main thread; the rest resumes on the caller's context for UI
    // work.
    val result = withContext(Dispatchers.Default) {
        pinModule.rsaKeyCryptor.storeCredentials(pin, credentials)
    }
    // The progress dialog is dismissed on both success and failure.
    dismissProgressDialog()
    // On failure the pin screen is left and the session ends through logout.
    if (!result) {
        showSnackbar(R.string.PROBLEM_CREATE_PIN_ERROR)
        viewBinding.pinScreen.hide()
        showScreen(2)
        viewBinding.passwordManagerComponent.logout()
        return
    }
    viewBinding.pinScreen.hide()
    showScreen(2)
    viewBinding.pinScreen.resetAttemptCount()
    viewBinding.pinScreen.clearKeyboard()

    // Only strong biometrics count; otherwise the flow goes straight to the autofill screen.
    val isFingerprintHardwareDetected =
        BiometricManager.from(context)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    //If biometric authentication is available ask user to enable fingerprint unlocking
    if (isFingerprintHardwareDetected) {
        // When returning to main, no enrollment dialog is offered.
        if (!returnToMain) {
            //Show enable fingerprint dialog
            authDialog = EnableBiometryDialogFragment()
            authDialog?.show(mainActivity.supportFragmentManager, "FingerprintAuthentication")

            //If cancel clicked finish the flow
            authDialog?.onCancelCallback = { finishFlow() }

            //If enable clicked start fingerprint flow
            authDialog?.onEnableCallback = {
                enableFingerprint(credentials.password, false)
            }
        }
    } else {
        // The flag is cleared before the web view is shown, so this runs once.
        if (returnToMain) {
            returnToMain = false
            showWebView()
        }
        updateAutofillScreen()
    }
}
