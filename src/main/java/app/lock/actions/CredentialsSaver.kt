/*
 * Stores a login's username encrypted in cryptor_prefs. It then hashes the password into a
 * libsodium password-hash string, hex-encodes it and stores it encrypted under a second key.
 * options.prepare() is called before each write.
 */
package app.lock.actions

import auth.Login
import com.google.common.io.BaseEncoding
import com.elrilio.android.sdk.PasswordManagerComponent
import org.libsodium.jni.SodiumJNI
import securestore.putEncryptedString

class CredentialsSaver(
    private val component: PasswordManagerComponent,
) : (Login) -> Unit {
    override fun invoke(credentials: Login) {
        // Save username
        val context = component.context
        component.options.prepare()
        putEncryptedString(context, "fb2ef3e0-8f15-11ec-9e4f-00155d7fefa2", credentials.username, "cryptor_prefs")

        // Save password hash
        val hash = ByteArray(SodiumJNI.crypto_pwhash_strbytes())
        // The hash string carries its own salt and cost settings, so the plain password is not
        // stored here.
        val passwordBytes = credentials.password.toByteArray(Charsets.UTF_8)
        // The interactive limits are libsodium's lowest preset cost, which suits hashing while the
        // user waits.
        SodiumJNI.crypto_pwhash_str(
            hash,
            passwordBytes,
            passwordBytes.size,
            SodiumJNI.crypto_pwhash_opslimit_interactive(),
            SodiumJNI.crypto_pwhash_memlimit_interactive(),
        )
        val encodedHash = BaseEncoding.base16().lowerCase().encode(hash)
        val passwordContext = component.context
        component.options.prepare()
        putEncryptedString(passwordContext, "08556033-7ed5-4af8-88c3-3eb2d32ac375", encodedHash, "cryptor_prefs")
    }
}
