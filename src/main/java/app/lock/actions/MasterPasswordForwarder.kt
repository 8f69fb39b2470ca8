/*
 * Passes the master password to the component's ssoListener; when that listener is null the call
 * does nothing.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponent

class MasterPasswordForwarder(
    private val component: PasswordManagerComponent,
) : (String) -> Unit {
    override fun invoke(masterPassword: String) {
        component.ssoListener?.invoke(masterPassword)
    }
}
