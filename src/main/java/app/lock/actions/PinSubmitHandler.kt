/*
 * Shows a verify-PIN progress dialog and launches VerifyPinTask for the entered pin.
 * originalCredentials is not used.
 */
package app.lock.actions

import auth.Login
import com.byepass.android.R
import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import kotlinx.coroutines.launch

class PinSubmitHandler(
    private val pinComponent: PasswordManagerComponentWithPin,
) : (String, Login?) -> Unit {
    override fun invoke(pin: String, originalCredentials: Login?) {
        // A non-null dialog means a check is already running, so repeat submits are dropped until
        // VerifyPinTask dismisses the dialog.
        if (pinComponent.progressDialog == null) {
            val dialogBuilder = pinComponent.progressDialogBuilder
            dialogBuilder.title(R.string.DIALOG_TITLE_VERIFY_PIN)
            pinComponent.progressDialog = dialogBuilder.show()

            pinComponent.scope.launch {
                VerifyPinTask(pinComponent, pin).run()
            }
        }
    }
}
