/*
 * Checks that EncryptedValueBuilder turns an account's stored ciphertext into a JSON string whose
 * value field is the plain password, given the login whose master password unlocks it. An own
 * account's password is an SJCL ciphertext under the master password. A shared account also
 * carries an encrypted private key, an encKey and a public key, and all of them must fit together
 * for its password to decrypt.
 */
package crypto

import app.models.AutoFillAccount
import auth.Login
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Accounts

/** Ciphertexts made by SJCL and libsodium (PyNaCl), as the web app would make them. */
@RunWith(RobolectricTestRunner::class)
class EncryptedValueBuilderTest {
    private val login = Login("ann@example.com", "master pw")

    @Test
    fun ownAndSharedPasswordsDecrypt() {
        val own = AutoFillAccount("Mail", "1", "ann", Accounts.MAIL, "https://mail.example.com")
        // Accounts.MAIL decrypts to mail-secret under "master pw".
        assertEquals("mail-secret", JSONObject(EncryptedValueBuilder().buildValue(own, login)).getString("value"))

        val shared = AutoFillAccount(
            title = "Team", id = "9", username = "team", url = "https://team.example.com", isShared = true,
            password = """{"iv":"AXA55Hx056O+e2+vy2wlkQ==","v":1,"iter":10000,"ks":128,"ts":64,"mode":"ccm","adata":"","cipher":"aes","salt":"OEuh826NYig=","ct":"kJnt0CGtklLdANpWQzIVz/VANw=="}""",
            encryptedPrivateKey = """{"iv":"h5jfV3XupIYliBRgdhYAvw==","v":1,"iter":10000,"ks":128,"ts":64,"mode":"ccm","adata":"","cipher":"aes","salt":"tiCDm68WFCI=","ct":"3l0HTO3ptSPurayDBGU6XosqB4xbZlTkOmV8OOGSNct8cqr+ISx9jqOHbkqf7UdFgE2FrktM4XrdxaRv4TaYygf4YmweM5Ud"}""",
            encKey = "ddeabe1a683e53775cc2be6b5f224592f152873b9aba3f5432cbbfd32d50630eee8d5b0ab04bc3aa986f2538c7dd69734ed12a414bf9c934",
            publicKey = "4a3807d064d077181cc070989e76891d20dca5559548dc2c77c1a50273882b38",
        )
        // The shared path takes the same login yet yields a different secret, so the key material,
        // not the master password alone, decides the result.
        assertEquals("team-secret", JSONObject(EncryptedValueBuilder().buildValue(shared, login)).getString("value"))
    }
}
