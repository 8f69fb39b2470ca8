/*
 * Function objects that the PIN screen's callbacks are set to. Each turns one user action into
 * calls on the PIN component, mostly a showScreen switch. Every action that returns to the web app
 * switches to screen 2, as the comments below say. ChangePinAction instead opens screen 3 and puts
 * the PIN screen in create mode.
 */
package pinflow

import auth.Login
import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import com.elrilio.android.sdk.ui.views.PinScreen.PinMode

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

/**
 * The page's changePin: a new PIN for the stored user with the given master password, then back
 * to the web app.
 */
class ChangePinAction(private val pinComponent: PasswordManagerComponentWithPin) : (String) -> Unit {
    override fun invoke(masterPassword: String) {
        // Without a stored username there is no PIN to replace, so the call does nothing.
        val username = pinComponent.pinModule.savedUsername() ?: return
        // Flags the flow to end back in the web app, and is set before the screens change.
        pinComponent.returnToMain = true
        pinComponent.showScreen(3)
        // The master password travels with the username in a Login, and the PIN screen gets both
        // for CREATE.
        pinComponent.viewBinding.pinScreen.showScreen(PinMode.CREATE, Login(username, masterPassword))
    }
}
