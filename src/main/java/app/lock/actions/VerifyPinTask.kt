/*
 * PinSubmitHandler launches this task after showing its dialog. Dismissing that dialog right after
 * the check lets a later submit start again. Both pinModule calls run on Dispatchers.Default, and
 * the UI calls between them run in the caller's context.
 */
package app.lock.actions

import com.byepass.android.R
import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Verifies the entered PIN off the main thread and, if it is valid, loads the app
 * with the credentials stored for that PIN.
 */
class VerifyPinTask(
    private val pinComponent: PasswordManagerComponentWithPin,
    private val pinInput: String,
) {
    suspend fun run() {
        val isPinVerified = withContext(Dispatchers.Default) {
            pinComponent.pinModule.verifyPin(pinInput)
        }
        pinComponent.dismissProgressDialog()

        if (!isPinVerified) {
            // On a wrong PIN only the pin screen is updated; no credentials are loaded.
            pinComponent.viewBinding.pinScreen.onPinEntered()

            return
        }

        val credentials = withContext(Dispatchers.Default) {
            pinComponent.pinModule.loadCredentials()
        }

        pinComponent.showPreparingDialog()
        pinComponent.viewBinding.pinScreen.resetAttemptCount()

        // Null credentials after a valid PIN fall back to screen 2 and restart the pin flow
        // instead of logging in.
        if (credentials == null) {
            pinComponent.viewBinding.pinScreen.hide()
            pinComponent.showScreen(2)
            pinComponent.showSnackbar(R.string.PROBLEM_CHECK_PIN_CREDENTIALS)
            pinComponent.resetPinFlow()
        } else {
            // Loading runs as a separate job in the component's scope, so run returns without
            // waiting for the login.
            pinComponent.scope.launch {
                LoadAppWithCredentialsTask(pinComponent, credentials).run()
            }
        }
    }
}
