/*
 * Turns a cached account and the user's master password into the plain password, wrapped as JSON.
 * buildValue picks the key: the master password itself, or, for a shared account, the share key
 * that shareKey recovers. Both paths end in sjclDecrypt, which hands the payload's parts to the
 * native decryptor.
 */
package crypto

import app.models.AutoFillAccount
import app.models.EncryptedPayload
import auth.Login
import com.elrilio.shared.crypto.JNIBridge
import com.google.common.io.BaseEncoding
import org.json.JSONObject
import org.libsodium.jni.SodiumJNI

/**
 * Decrypts a cached account's password for autofill. The password is an SJCL ciphertext: under the
 * user's master password for an own account; for a shared one, under the share key, which is
 * sealed (encKey) to the share's key pair, whose secret key is SJCL-encrypted under the master
 * password (encryptedPrivateKey, hex) and whose public key is publicKey (hex).
 */
class EncryptedValueBuilder {

    /** {"value": the plain password}. */
    fun buildValue(account: AutoFillAccount, login: Login): String {
        val key = if (account.isShared) shareKey(account, login.password) else login.password
        return JSONObject().put("value", sjclDecrypt(account.password, key)).toString()
    }

    private fun shareKey(account: AutoFillAccount, masterPassword: String): String {
        val hex = BaseEncoding.base16().lowerCase()
        val secretKey = hex.decode(sjclDecrypt(account.encryptedPrivateKey, masterPassword))
        val sealed = hex.decode(account.encKey)
        // A sealed box is the message plus crypto_box_sealbytes of overhead, so the opened key is
        // that much shorter than encKey's bytes.
        val shareKey = ByteArray(sealed.size - SodiumJNI.crypto_box_sealbytes())
        // A nonzero return means this key pair cannot open the box, and check then throws
        // IllegalStateException.
        check(SodiumJNI.crypto_box_seal_open(shareKey, sealed, sealed.size, hex.decode(account.publicKey), secretKey) == 0) {
            "share key does not open"
        }
        return String(shareKey, Charsets.UTF_8)
    }

    private fun sjclDecrypt(ciphertext: String, password: String): String {
        val payload = EncryptedPayload(ciphertext)
        return JNIBridge.getMsgFromJni(
            payload.iv, payload.getCt(), password.toByteArray(), payload.getSalt(), payload.iterations, payload.keySize / 8
        )!!
    }
}
