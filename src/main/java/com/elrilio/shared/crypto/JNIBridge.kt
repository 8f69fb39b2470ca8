/*
 * Implements AES-CCM encryption in SJCL's format with a PBKDF2-derived key, and AES-CBC with the
 * iv prefixed to the output. Both SJCL directions share sjclCcm, which derives the key, picks the
 * CCM nonce length and runs the cipher.
 */
package com.elrilio.shared.crypto

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.bouncycastle.crypto.modes.CCMBlockCipher
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.json.JSONObject

/**
 * The app's shared crypto: SJCL's encryption and decryption, and the AES-CBC that protects the
 * stored password.
 */
object JNIBridge {
    private const val SJCL_TAG_BITS = 64

    /**
     * Decrypts an SJCL ciphertext made with SJCL's defaults: the key is PBKDF2-HMAC-SHA256 of the
     * password, and the cipher AES-CCM with a 64-bit tag, whose nonce is the iv cut to 15 - L bytes,
     * L being the bytes needed for the message length, at least 2.
     */
    fun getMsgFromJni(iv: ByteArray, ct: ByteArray, key: ByteArray, salt: ByteArray, iterations: Int, keySizeBytes: Int): String? =
        String(sjclCcm(false, ct, ct.size - SJCL_TAG_BITS / 8, iv, key, salt, iterations, keySizeBytes), Charsets.UTF_8)

    /**
     * The reverse of [getMsgFromJni]: SJCL's JSON form of [data] under [key], with a random 16-byte
     * iv and 8-byte salt, [iterations] rounds of PBKDF2 and a key of [keySizeBits].
     */
    fun encryptSjcl(data: String, key: ByteArray, iterations: Int, keySizeBits: Int): String {
        val random = SecureRandom()
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val salt = ByteArray(8).also { random.nextBytes(it) }
        val plain = data.toByteArray(Charsets.UTF_8)
        // The key size arrives in bits here but sjclCcm takes bytes, so 256 becomes 32.
        val ct = sjclCcm(true, plain, plain.size, iv, key, salt, iterations, keySizeBits / 8)
        fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
        return JSONObject().put("iv", base64(iv)).put("v", 1).put("iter", iterations).put("ks", keySizeBits)
            .put("ts", SJCL_TAG_BITS).put("mode", "ccm").put("adata", "").put("cipher", "aes")
            .put("salt", base64(salt)).put("ct", base64(ct)).toString()
            .replace("\\/", "/") // SJCL's own JSON reader takes Base64's slashes unescaped only
    }

    private fun sjclCcm(
        encrypt: Boolean, input: ByteArray, messageLength: Int, iv: ByteArray,
        key: ByteArray, salt: ByteArray, iterations: Int, keySizeBytes: Int,
    ): ByteArray {
        val pbkdf2 = PKCS5S2ParametersGenerator(SHA256Digest())
        pbkdf2.init(key, salt, iterations)
        val aesKey = pbkdf2.generateDerivedParameters(keySizeBytes * 8) as KeyParameter
        // L, the size of the length field in bytes, grows until the message length fits: 100 bytes
        // keeps L=2 and a 13-byte nonce, 70000 needs L=3 and 12 bytes, and L stops at 4, an
        // 11-byte nonce.
        var lengthBytes = 2
        while (lengthBytes < 4 && messageLength ushr (8 * lengthBytes) != 0) lengthBytes++
        val ccm = CCMBlockCipher.newInstance(AESEngine.newInstance())
        ccm.init(encrypt, AEADParameters(aesKey, SJCL_TAG_BITS, iv.copyOf(15 - lengthBytes)))
        // The output size is the input plus the 8-byte tag when encrypting, and the input minus it
        // when decrypting.
        val output = ByteArray(ccm.getOutputSize(input.size))
        val written = ccm.processBytes(input, 0, input.size, output, 0)
        // The tag is checked here, so a wrong password or altered data throws instead of returning
        // text.
        ccm.doFinal(output, written)
        return output
    }

    /** AES-256-CBC under SHA-256 of [key]; the random iv comes first in the output. */
    fun encryptCbc(data: ByteArray, key: ByteArray): ByteArray {
        // The output is 16 iv bytes followed by the padded ciphertext: 20 bytes of data give 32
        // bytes of ciphertext, so 48 in all.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return iv + cbc(Cipher.ENCRYPT_MODE, key, iv).doFinal(data)
    }

    /**
     * Reads the first 16 bytes as the iv and the rest as ciphertext, the layout that encryptCbc
     * writes.
     */
    fun decryptCbc(data: ByteArray, key: ByteArray): String? =
        String(cbc(Cipher.DECRYPT_MODE, key, data.copyOf(16)).doFinal(data, 16, data.size - 16), Charsets.UTF_8)

    private fun cbc(mode: Int, key: ByteArray, iv: ByteArray): Cipher =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            // Hashing the key always yields 32 bytes, so a key of any length gives AES-256.
            init(mode, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES"), IvParameterSpec(iv))
        }
}
