package app.lock.actions

import auth.Login
import com.byepass.android.R
import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import kotlinx.coroutines.launch

/**
 * A null pin is ignored, and an existing progress dialog blocks a second request.
 */
internal class CreatePinRequestHandler(private val pinComponent: PasswordManagerComponentWithPin) : (String?, Login) -> Unit {
    override fun invoke(pin: String?, credentials: Login) {
        //If the passed in pin is not null and the progress dialog has not been shown before, show it.
        if (pin != null && pinComponent.progressDialog == null) {
            with(pinComponent.progressDialogBuilder) {
                title(R.string.DIALOG_TITLE_CREATE_PIN)
                // The shown dialog is kept on the component, where createPin dismisses it.
                pinComponent.progressDialog = show()
            }

            //Create the pin in a coroutine.
            with(pinComponent.scope) {
                launch {
                    pinComponent.createPin(pin, credentials)
                }
            }
        }
    }
}
