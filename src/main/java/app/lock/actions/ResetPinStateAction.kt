/*
 * Returns the component to screen 2, as createPin also does.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

internal class ResetPinStateAction(private val pinComponent: PasswordManagerComponentWithPin) : () -> Unit {
    override fun invoke() {
        pinComponent.showScreen(2)
    }
}
