/*
 * Parses a JSON string into the Base64-decoded IV, salt and ciphertext, plus an integer iteration
 * count and key size, and serves them through EncryptionParams; construction fails with a
 * JSONException if any required field is missing or has the wrong type.
 */
package app.models

import android.util.Base64
import app.crypto.EncryptionParams
import org.json.JSONObject

class EncryptedPayload(dataString: String) : EncryptionParams {

    override lateinit var iv: ByteArray

    private val salt: ByteArray
    private val ct: ByteArray

    override val iterations: Int
    override val keySize: Int

    init {
        val dataJson = JSONObject(dataString)

        iv = Base64.decode(dataJson.getString("iv"), Base64.DEFAULT)
        salt = Base64.decode(dataJson.getString("salt"), Base64.DEFAULT)
        ct = Base64.decode(dataJson.getString("ct"), Base64.DEFAULT)

        // Read only to require the field to be present
        dataJson.getInt("v")
        iterations = dataJson.getInt("iter")
        keySize = dataJson.getInt("ks") // Extract keySize from JSON
        // As with v, ts must be an integer, but its value is discarded.
        dataJson.getInt("ts")
    }

    override fun getSalt(): ByteArray = salt
    override fun getCt(): ByteArray = ct
}
