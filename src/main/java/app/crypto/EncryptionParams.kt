/*
 * Exposes the parts of one SJCL ciphertext for decryption; only the iv can be replaced.
 */
package app.crypto

/**
 * The parameters of an SJCL ciphertext: iv, salt, ciphertext, PBKDF2 iterations and key size in bits.
 */
interface EncryptionParams {
    var iv: ByteArray
    val iterations: Int
    val keySize: Int
    fun getSalt(): ByteArray
    fun getCt(): ByteArray
}
