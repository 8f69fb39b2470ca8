package pinflow

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

/** Logout from the PIN screen (its button, or the third wrong PIN): starts the PIN flow over. */
class LogoutRequestHandler(private val pinComponent: PasswordManagerComponentWithPin) : () -> Unit {
    override fun invoke() = pinComponent.resetPinFlow()
}

/** "Enable" on the enable-autofill screen: the system's autofill picker, then the web app. */
class EnableAutoFillAction(private val pinComponent: PasswordManagerComponentWithPin) : () -> Unit {
    override fun invoke() {
        pinComponent.openAutofillSettings()
        pinComponent.showScreen(2)
    }
}

/** "Skip" on the enable-autofill screen: back to the web app. */
class SkipAutoFillAction(private val pinComponent: PasswordManagerComponentWithPin) : () -> Unit {
    override fun invoke() = pinComponent.showScreen(2)
}

/** Leaves the enable-autofill screen for the web app and opens the page it links to. */
class CloseAutoFillAction(private val pinComponent: PasswordManagerComponentWithPin) : (String) -> Unit {
    override fun invoke(url: String) {
        pinComponent.showScreen(2)
        pinComponent.openUrl(url)
    }
}
