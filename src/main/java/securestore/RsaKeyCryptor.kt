/*
 * Stores a login behind an RSA key pair kept in the AndroidKeyStore under the alias "privateKey".
 * storeCredentials creates the pair. persistEncrypted then makes a random 64-character key, has
 * storeSessionKey wrap a SHA-256 hex digest of key plus seed into the in-memory wrappedKey, and
 * writes the RSA-encrypted salt hash, the salt and the key to the encrypted prefs.
 * saveCredentialsPrefs and loadCredentials encrypt and decrypt the password through JNIBridge with
 * material from loadSecret. wrappedKey lives only in memory and is guarded by lock, so after a
 * restart verifyPin must succeed before loadSecret can return anything.
 */
package securestore

import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import android.util.Log
import app.data.ValueHolder
import auth.Login
import com.google.common.hash.Hashing
import com.google.common.io.BaseEncoding
import com.elrilio.shared.crypto.JNIBridge
import core.ErrorHandler
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.security.interfaces.RSAPublicKey
import java.util.ArrayList
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.security.auth.x500.X500Principal

class RsaKeyCryptor(
    private val context: Context,
    private val prefsProvider: PrefsProvider,
    private val exceptionLogger: ErrorHandler
) {

    private val random = SecureRandom()
    /**
     * Holds RSA-OAEP ciphertext of the session digest. It is null until storeSessionKey succeeds,
     * and persistEncrypted resets it to null when a later step fails.
     */
    private var wrappedKey: ByteArray? = null
    private val rsaOaepTransformation = "RSA/ECB/OAEPPadding"
    private val rsaPkcs1Transformation = "RSA/ECB/PKCS1Padding"
    /**
     * Guards wrappedKey. Every read and write copies the array inside synchronized, so no caller
     * ever holds the stored instance.
     */
    private val lock = Any()

    /**
     * Returns true only when key-pair generation, persistEncrypted and saveCredentialsPrefs all
     * get through. Any exception is passed to exceptionLogger and yields false.
     */
    fun storeCredentials(seed: String, login: Login): Boolean {
        val t = System.currentTimeMillis()
        try {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            // The self-signed certificate is valid for one calendar year, starting now.
            end.add(Calendar.YEAR, 1)

            val keyScheme: KeyPairGeneratorSpec = KeyPairGeneratorSpec.Builder(context)
                .setAlias("privateKey")
                .setSubject(X500Principal("CN=Sample Name, O=Android Authority"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.time)
                .setEndDate(end.time)
                .build()

            var kpgenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            kpgenerator.initialize(keyScheme)

            // The returned KeyPair is not kept, because every later use fetches the key from the
            // keystore by alias.
            kpgenerator.genKeyPair()
          Log.d(
              "crypto",
              "Time to save privateKey: ${System.currentTimeMillis() - t} ms"
          )
        } catch (ex: Exception) {
            exceptionLogger.log(ex)
            return false
        }

        try {
            // Order matters here: persistEncrypted sets wrappedKey, which saveCredentialsPrefs
            // needs through loadSecret.
            persistEncrypted(seed)
            return saveCredentialsPrefs(login)
        } catch (ex: Exception) {
            exceptionLogger.log(ex)

        }
        return false
    }

    /**
     * Decrypts the wrapped digest with the private key. The plaintext is a 64-character lowercase
     * hex SHA-256, returned as chars together with a copy of the ciphertext. Returns null when
     * nothing is wrapped or decryption fails.
     */
    fun loadSecret(): ValueHolder? {
        val wrappedKey: ByteArray? = synchronized(lock) { this.wrappedKey?.copyOf() }
        if (wrappedKey == null) {
            return null
        }
        var password = decryptToString(wrappedKey, rsaOaepTransformation)
            ?: return null
        val symmetricKey = password.toCharArray()
        return ValueHolder(symmetricKey, wrappedKey)
    }

    
    /**
     * Reads the whole cipher stream byte by byte into a list, copies it to an array and decodes
     * that as UTF-8. Any failure, including a missing alias entry that makes the cast throw, is
     * logged and gives null.
     */
    fun decryptToString(encryptedByte: ByteArray, transformation: String): String? {
        try {
            val ks = KeyStore.getInstance("AndroidKeyStore")
            // The AndroidKeyStore must be loaded with null before entries can be queried.
            ks.load(null)
            val t = System.currentTimeMillis()
            val privateKeyEntry = ks.getEntry("privateKey", null) as KeyStore.PrivateKeyEntry
            val privateKey = privateKeyEntry.privateKey
          Log.d(
              "crypto",
              "Load from keystore decrypting: ${System.currentTimeMillis() - t} ms"
          )
            val output = Cipher.getInstance(transformation)
            output.init(Cipher.DECRYPT_MODE, privateKey)

            val cipherInputStream =
                CipherInputStream(ByteArrayInputStream(encryptedByte), output)
            val values = ArrayList<Byte>()
            var nextByte = cipherInputStream.read()

            while (nextByte != -1) {
                values.add(nextByte.toByte())
                nextByte = cipherInputStream.read()
            }

            val bytes = ByteArray(values.size)
            for (i in bytes.indices) {
                bytes[i] = values[i]
            }

            return String(bytes, 0, bytes.size, Charset.forName("UTF-8"))
        } catch (ex: Exception) {
            exceptionLogger.log(ex)
        }
        return null
    }
    
    /**
     * Encrypts with the public key taken from the alias's certificate. Closing the
     * CipherOutputStream emits the final block, so the buffer is read only after close. Returns
     * null on any failure.
     */
    fun rsaEncrypt(source: String): ByteArray? {
        var result: ByteArray? = null
        try {
            val ks = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)
            val t = System.currentTimeMillis()
            val privateKeyEntry = ks.getEntry("privateKey", null) as KeyStore.PrivateKeyEntry
            val publicKey = privateKeyEntry.certificate.publicKey as RSAPublicKey
          Log.d(
              "crypto",
              "Load from keystore crypting: ${System.currentTimeMillis() - t} ms"
          )
            val input = Cipher.getInstance(rsaOaepTransformation)
            input.init(Cipher.ENCRYPT_MODE, publicKey)

            val byteArrayOutput = ByteArrayOutputStream()
            val cipherOutputStream = CipherOutputStream(byteArrayOutput, input)
            cipherOutputStream.write(source.toByteArray(Charset.forName("UTF-8")))
            cipherOutputStream.close()

             result = byteArrayOutput.toByteArray()
        } catch (ex: Exception) {
            exceptionLogger.log(ex)
        }
        return result
    }

    /**
     * Nothing is written unless storeSessionKey succeeds first. It stores the encrypted hex of
     * salt plus seed, the plain 16-character salt and the encrypted random key. A failure after
     * storeSessionKey clears wrappedKey.
     */
    fun persistEncrypted(seed: String) {
        // Draws 64 characters from the 62-symbol alphabet.
        var symmetricKey = String(randomChars(64))

        if (storeSessionKey(seed, symmetricKey)) {
            var wasSuccessful = false
            try {
                // Store the encrypted hash of salt and seed, the salt and the encrypted symmetric key.
                val savedModulusValue = String(randomChars(16))
                // Salt comes first, then the seed; verifyPin rebuilds the same salt-plus-pin
                // order.
                var modulusValue = savedModulusValue + seed

                // Uses the default charset, the same one verifyPin hashes with, so both produce
                // matching digests.
                val hash = Hashing.sha256().hashString(modulusValue, Charset.defaultCharset()).asBytes()
                // Hex encoding; the Base64 branch is never taken.
                modulusValue = if ("HEX" == "B64") {
                    Base64.encodeToString(hash, Base64.NO_WRAP)
                } else {
                    BaseEncoding.base16().lowerCase().encode(hash)
                }
                if (modulusValue.isNotEmpty()) {
                    val privateKey = rsaEncrypt(modulusValue)
                    if (privateKey != null) {
                        val key = rsaEncrypt(symmetricKey)
                        if (key != null) {
                            val privateKeyValue =
                                Base64.encodeToString(privateKey, Base64.NO_WRAP)
                            val keyValue = Base64.encodeToString(key, Base64.NO_WRAP)
                            prefsProvider.preferences.edit()
                                .putString("2cb60f4a-e49c-11eb-aade-00155db9a44a", privateKeyValue)
                                .putString("31b77204-e49c-11eb-99bf-00155db9a44a", savedModulusValue)
                                .putString("37860ccc-e49c-11eb-9617-00155db9a44a", keyValue)
                                .commit()
                            wasSuccessful = true
                        }
                    }
                }
            } catch (ex: Exception) {
                exceptionLogger.log(ex)
            }
            if(!wasSuccessful){
                synchronized(lock) { wrappedKey = null }
            }
        }
    }

    /**
     * Wraps the hex SHA-256 of the key followed by the seed. This digest, not the random key
     * itself, is what loadSecret later returns. Returns false, leaving wrappedKey unchanged, when
     * encryption fails.
     */
    private fun storeSessionKey(seed: String, symmetricKey: String): Boolean {
        var keyForDevice = symmetricKey + seed
        val hash = Hashing.sha256().hashString(keyForDevice, Charset.defaultCharset()).asBytes()
        // Hex encoding; the Base64 branch is never taken.
        keyForDevice = if ("HEX" == "B64") {
            Base64.encodeToString(hash, Base64.NO_WRAP)
        } else {
            BaseEncoding.base16().lowerCase().encode(hash)
        }

        val restoredKey: ByteArray = (this.rsaEncrypt(keyForDevice)
          ?: return false)
        synchronized(lock) { this.wrappedKey = restoredKey.copyOf() }
        return true
    }

    /**
     * Checks [pin] against the stored hash of salt and PIN. When it matches, the session key saved
     * by persistEncrypted is decrypted and wrapped again, so loadCredentials works after a restart.
     */
    fun verifyPin(pin: String): Boolean {
        val preferences = prefsProvider.preferences
        val salt = preferences.getString("31b77204-e49c-11eb-99bf-00155db9a44a", null) ?: return false
        val storedHash = preferences.getString("2cb60f4a-e49c-11eb-aade-00155db9a44a", null) ?: return false
        val storedKey = preferences.getString("37860ccc-e49c-11eb-9617-00155db9a44a", null) ?: return false
        // A missing salt, hash or key entry has already returned false above.
        val hash = Hashing.sha256().hashString(salt + pin, Charset.defaultCharset()).asBytes()
        if (decryptToString(Base64.decode(storedHash, Base64.NO_WRAP), rsaOaepTransformation) !=
            BaseEncoding.base16().lowerCase().encode(hash)) return false
        val symmetricKey = decryptToString(Base64.decode(storedKey, Base64.NO_WRAP), rsaOaepTransformation)
            ?: return false
        // The rewrapped digest equals the one from persistEncrypted because the hash check above
        // proved the pin matches the original seed.
        return storeSessionKey(pin, symmetricKey)
    }

    /**
     * The username is stored as given, next to the Base64 password ciphertext, in the encrypted
     * prefs file. Returns false when no secret is loaded, encryption yields null, or an exception
     * is logged.
     */
    fun saveCredentialsPrefs(login: Login): Boolean {
        val secret = loadSecret() ?: return false
        try {
            val encryptedData = encryptString(login.password, secret)
            if (encryptedData != null) {
                prefsProvider.preferences.edit()
                    .putString("3cc42200-e49c-11eb-92eb-00155db9a44a", login.username)
                    .putString("421fb0d4-e49c-11eb-a1b0-00155db9a44a", encryptedData)
                    .commit()
                return true
            }
        } catch (ex: Exception) {
            exceptionLogger.log(ex)
        }
        return false
    }

    /**
     * The key bytes are the ValueHolder's publicKey chars re-encoded as UTF-8, and loadCredentials
     * derives them the same way to decrypt. A null input gives null.
     */
    fun encryptString(str: String?, secret: ValueHolder): String? {
        if (str == null) return null
        val cbc = JNIBridge.encryptCbc(str.toByteArray(Charset.forName("UTF-8")), String(secret.publicKey).toByteArray(Charset.forName("UTF-8")))
         return Base64.encodeToString(cbc, Base64.NO_WRAP)

    }


    /**
     * Returns null when no secret is loaded, decryption throws, or either stored value is absent.
     */
    fun loadCredentials(): Login? {
        var login: Login? = null
        val secret = loadSecret() ?: return null
        val preferences = prefsProvider.preferences
        val username = preferences.getString("3cc42200-e49c-11eb-92eb-00155db9a44a", null)
        val encryptedPassword = preferences.getString("421fb0d4-e49c-11eb-a1b0-00155db9a44a", null)
        val password = try {
          encryptedPassword?.let {
              JNIBridge.decryptCbc(
                  Base64.decode(it, Base64.NO_WRAP),
                  String(secret.publicKey).toByteArray(Charset.forName("UTF-8"))
              )
          }
        } catch (ex: Exception) {
            exceptionLogger.log(ex)
            return null
        }

        try {
            if (username != null && password != null) {
                login = Login(username, password)
            }
        } catch (ex: Exception) {
            exceptionLogger.log(ex)
        }
        return login
    }

    /**
     * Scales a double in [0, 1) by 62 and truncates, giving an index from 0 to 61. For example,
     * 0.5 gives 31, the character 'V'.
     */
    private fun randomChars(paramBtn: Int): CharArray {
        val chars = CharArray(paramBtn)
        for (i in chars.indices) {
            val value = random.nextDouble() * 62
            chars[i] = alphabet[value.toInt()]
        }
        return chars
    }

    private companion object {
        /**
         * 62 symbols: 10 digits, then 26 uppercase and 26 lowercase letters.
         */
        val alphabet =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray()
    }
}
