/*
 * Reloads the saved credentials on the pin component when invoked.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

class PinScreenRefresher(
    private val pinComponent: PasswordManagerComponentWithPin,
) : () -> Unit {
    override fun invoke() {
        pinComponent.loadSavedCredentials()
    }
}
