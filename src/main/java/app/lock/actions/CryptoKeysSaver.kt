/*
 * Stores an auth token's value encrypted in cryptor_prefs after options.prepare(). A null value
 * throws NullPointerException at the !! operator.
 */
package app.lock.actions

import auth.AuthToken
import com.elrilio.android.sdk.PasswordManagerComponent
import securestore.putEncryptedString

class CryptoKeysSaver(
    private val component: PasswordManagerComponent,
) : (AuthToken) -> Unit {
    override fun invoke(cryptoKeys: AuthToken) {
        val context = component.context
        component.options.prepare()
        putEncryptedString(context, "6840d904-8f10-11ec-b109-00155d7fefa2", cryptoKeys.value!!, "cryptor_prefs")
    }
}
