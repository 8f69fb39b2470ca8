/*
 * Starts a pin screen refresh in the component's scope. It then dismisses the progress dialog if
 * the user is logged in, or calls unlockWithPin if not.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenVerifyPinTask(
    private val pinComponent: PasswordManagerComponentWithPin,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        var isAppLoaded = pinComponent.viewBinding.passwordManagerComponent.isLoggedIn()
        // The refresh is launched but not awaited. isAppLoaded was read before it started.
        pinComponent.scope.launch {
            RefreshPinScreenTask(pinComponent).run()
        }

        if (isAppLoaded) {
            pinComponent.dismissProgressDialog()
        } else {
            pinComponent.unlockWithPin()
        }
    }
}
