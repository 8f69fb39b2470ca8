/*
 * Passes a token to the component's enableBiometryListener; when that listener is null the call
 * does nothing.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponent

class BiometryEnabledForwarder(
    private val component: PasswordManagerComponent,
) : (String) -> Unit {
    override fun invoke(token: String) {
        component.enableBiometryListener?.invoke(token)
    }
}
