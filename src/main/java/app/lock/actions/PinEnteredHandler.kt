/*
 * Hands the received string to the component's openUrl.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

internal class PinEnteredHandler(private val pinComponent: PasswordManagerComponentWithPin) : (String) -> Unit {
    override fun invoke(url: String) {
        pinComponent.openUrl(url)
    }
}
