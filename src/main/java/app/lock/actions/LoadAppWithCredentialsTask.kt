/*
 * Either finishes an unlock that has already completed or starts a login with the given
 * credentials. invoke ignores its scope and only calls run.
 */
package app.lock.actions

import auth.Login
import com.byepass.android.R
import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import kotlinx.coroutines.CoroutineScope

class LoadAppWithCredentialsTask(
    private val pinComponent: PasswordManagerComponentWithPin,
    private val credentials: Login,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        var isAppLoaded = pinComponent.viewBinding.passwordManagerComponent.isLoggedIn()

        // && binds tighter than ||. The finish branch runs when a timestamp is set and the user is
        // logged in, or whenever manualCancel is true.
        if (pinComponent.lastTimestamp != 0L && isAppLoaded || pinComponent.manualCancel) {
            // Zeroing the timestamp sends a later run to the login branch unless manualCancel is
            // set.
            pinComponent.lastTimestamp = 0L

            pinComponent.dismissProgressDialog()
            pinComponent.showScreen(2)
            pinComponent.viewBinding.pinScreen.hide()
            pinComponent.viewBinding.pinScreen.resetAttemptCount()
        } else {
            // Any open dialog is dismissed before the login dialog is shown and stored in
            // progressDialog.
            pinComponent.dismissProgressDialog()

            val dialogBuilder = pinComponent.progressDialogBuilder
            dialogBuilder.title(R.string.DIALOG_TITLE_LOGIN_INTO_APP)
            pinComponent.progressDialog = dialogBuilder.show()
            pinComponent.viewBinding.passwordManagerComponent.login(credentials)
        }
    }
}
