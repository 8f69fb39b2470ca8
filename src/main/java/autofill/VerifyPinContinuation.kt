/*
 * Checks an entered PIN off the main thread and, once it is valid, loads stored credentials,
 * resets and hides the PIN screen, then shows either a preselected account or the full account
 * list.
 */
package autofill

import android.view.View
import auth.Login
import com.elrilio.android.sdk.ui.views.PinScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerifyPinContinuation(
    private val activity: AutoFillActivity,
    private val pin: String?
) {
    suspend operator fun invoke() {
        val isPinValid: Boolean = withContext(Dispatchers.Default) { activity.pinModule.verifyPin(pin!!) }
        // A wrong PIN is reported to the PIN screen and nothing else happens.
        if (!isPinValid) {
            (activity.viewBinding.pinScreen as PinScreen).onPinEntered()
            return
        }
        val login: Login? = withContext(Dispatchers.Default) { activity.pinModule.loadCredentials() }
        (activity.viewBinding.pinScreen as PinScreen).resetAttemptCount()
        (activity.viewBinding.pinScreen as PinScreen).visibility = View.GONE
        (activity.viewBinding.pinScreen as PinScreen).hide()
        // If no credentials load, the PIN screen is still hidden but no accounts are shown.
        if (login != null) {
            if (activity.accountId != null) {
                MainScope().launch { PreselectedAccountCoroutine(activity)() }
            } else {
                activity.viewBinding.autoFillComponent.loadAccounts()
            }
        }
    }
}
