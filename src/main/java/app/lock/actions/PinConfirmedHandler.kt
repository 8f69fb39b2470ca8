/*
 * After the PIN is confirmed, enables fingerprint unlock, passing true as the second argument.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

internal class PinConfirmedHandler(private val pinComponent: PasswordManagerComponentWithPin) : (String) -> Unit {
    override fun invoke(pin: String) {
        pinComponent.enableFingerprint(pin, true)
    }
}
