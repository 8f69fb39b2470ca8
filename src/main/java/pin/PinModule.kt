/*
 * Builds the encrypted preferences and the RsaKeyCryptor on top of them, passing along the
 * options' error handler. PIN checks and credential loads go to the cryptor, while username reads
 * go to the preferences directly.
 */
package pin

import android.content.Context
import auth.Login
import options.AutoFillOptions
import securestore.PrefsProvider
import securestore.RsaKeyCryptor

/**
 * The PIN-protected credential store.
 */
class PinModule(context: Context, options: AutoFillOptions) {
    private val prefsProvider = PrefsProvider(context, options)
    val rsaKeyCryptor = RsaKeyCryptor(context, prefsProvider, options.errorHandler())

    /** The username stored with the credentials; null while no PIN is set up. */
    fun savedUsername(): String? = prefsProvider.preferences.getString("3cc42200-e49c-11eb-92eb-00155db9a44a", null)

    fun verifyPin(pin: String) = rsaKeyCryptor.verifyPin(pin)

    /** Null until a correct PIN is verified in this process. */
    fun loadCredentials(): Login? = rsaKeyCryptor.loadCredentials()
}
