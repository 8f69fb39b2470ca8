/*
 * Parses an encrypted payload and hands its fields and the key to native decryption.
 */
package adapter

import app.models.EncryptedPayload
import com.elrilio.shared.crypto.JNIBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on the default dispatcher, and the key is encoded as UTF-8 bytes.
 */
suspend fun decryptMessage(message: String, key: String) = withContext(Dispatchers.Default) {
    val appData = EncryptedPayload(message)
    return@withContext JNIBridge.getMsgFromJni(
        appData.iv,
        appData.getCt(),
        key.toByteArray(),
        appData.getSalt(),
        appData.iterations,
        // key size converted from bits to bytes
        appData.keySize/8
    )
}
