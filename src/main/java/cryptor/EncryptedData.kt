package cryptor

/**
 * A secret encrypted under the biometric key, with the iv its decryption needs.
 */
class EncryptedData(val ciphertext: ByteArray, val iv: ByteArray)
