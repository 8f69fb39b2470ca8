/*
 * Serves crypto commands from a promise-based bridge: handleCommand moves to Dispatchers.Default,
 * picks a handler by command name, parses its JSON args and resolves the promise with a string,
 * usually lowercase hex or a JSON object. Byte work goes through libsodium via SodiumJNI, SHA
 * digests through Guava, and SJCL and random strings through JNIBridge and RandomStrings. Handlers
 * throw rather than return errors, so the catch in handleCommand is the only place a promise is
 * rejected.
 */
package adapter

import android.util.Base64
import com.elrilio.shared.crypto.JNIBridge
import crypto.RandomStrings
import java.nio.charset.Charset
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.libsodium.jni.SodiumJNI
import com.google.common.hash.Hashing
import kotlinx.coroutines.Dispatchers
import com.google.common.io.BaseEncoding

/**
 * Shared lowercase hex codec; decoding throws on odd length or on characters outside lowercase
 * 0-9a-f, and handleCommand turns that into a rejection.
 */
private val hex = BaseEncoding.base16().lowerCase()

class CryptoAdapter : Adapter() {
    // Every name listed here has a matching branch in handleCommand's when.
    override fun getCommandNames() = arrayListOf(
        "cryptoDecryptSJCL",
        "cryptoKdf",
        "cryptoRandomBytesBuf",
        "cryptoGenericHash",
        "cryptoBoxSealOpen",
        "cryptoBoxSeal",
        "cryptoCreateKeyPair",
        "cryptoCreateSeedKeyPair",
        "cryptoHashSHA",
        "cryptoRandomString",
        "cryptoEncryptSJCL"
    )

    override suspend fun handleCommand(command: String, promiseId: String, args: String) {
        withContext(Dispatchers.Default) {
            try {
                when (command) {
                    "cryptoRandomBytesBuf" -> {
                        val data = JSONObject(args)
                        val length = data.getInt("length")
                        val byteArray = ByteArray(length)

                        // Fills all length bytes, so the hex result has twice length characters,
                        // e.g. 16 gives 32; a negative length fails at ByteArray and is rejected.
                        SodiumJNI.randombytes_buf(byteArray, length)
                        resolvePromise(promiseId, hex.encode(byteArray))
                    }
                    "cryptoRandomString" -> {
                        val params = JSONObject(args)
                        val stringLength = params.getInt("length")
                        val characters = params.getString("charset")

                        val randomString = RandomStrings.generate(stringLength, characters)
                        resolvePromise(promiseId, randomString)
                    }
                    "cryptoBoxSealOpen" -> openSealedBox(promiseId, args)
                    "cryptoBoxSeal" -> sealBox(promiseId, args)
                    "cryptoCreateSeedKeyPair" -> createSeedKeyPair(promiseId, args)
                    "cryptoCreateKeyPair" -> createKeyPair(promiseId)
                    "cryptoEncryptSJCL" -> encryptSjcl(promiseId, args)
                    "cryptoDecryptSJCL" -> decryptSjcl(promiseId, args)
                    "cryptoKdf" -> deriveKey(promiseId, args)
                    "cryptoGenericHash" -> genericHash(promiseId, args)
                    "cryptoHashSHA" -> hashData(promiseId, args)
                }
            } catch (ex: Exception) {
                // Any exception from JSON parsing, hex decoding or a handler rejects with the
                // command name in front, e.g. "cryptoKdf CryptoModuleError: ...".
                rejectPromise(promiseId, "$command CryptoModuleError: ${ex.message}")
            }
        }
    }

    private suspend fun openSealedBox(promiseId: String, args: String) {
        val params = JSONObject(args)
        val signedMessage = params.getString("signature")
        val message = params.getString("message")
        val publicKey = params.getString("pubKey")

        val signedMessageData = hex.decode(signedMessage)
        val messageData = hex.decode(message)
        val publicKeyData = hex.decode(publicKey)

        // A sealed box is the plaintext plus crypto_box_sealbytes (48) bytes of ephemeral key and
        // MAC, so a 53-byte box opens to 5 bytes; a box shorter than 48 bytes fails here with a
        // negative size.
        val unpackagedMessage = ByteArray(signedMessageData.size - SodiumJNI.crypto_box_sealbytes())
        val opened = SodiumJNI.crypto_box_seal_open(
            unpackagedMessage,
            signedMessageData,
            signedMessageData.size,
            messageData,
            publicKeyData
        )
        // libsodium returns nonzero when the MAC check fails, so a wrong key or an altered box
        // rejects instead of resolving unusable bytes.
        check(opened == 0) { "The sealed box does not open with this key." }

        // The plaintext goes back as UTF-8 text, matching how sealBox encodes its input.
        resolvePromise(promiseId, unpackagedMessage.toString(Charsets.UTF_8))
    }

    private suspend fun sealBox(promiseId: String, args: String) {
        val params = JSONObject(args)
        val message = params.getString("data")
        val publicKey = params.getString("publicKey")

        val messageData = message.toByteArray(Charsets.UTF_8)
        val publicKeyData = hex.decode(publicKey)

        // Output is the input plus 48 bytes, e.g. a 2-byte message seals to 50 bytes, 100 hex
        // characters; each seal uses a fresh ephemeral key, so sealing the same data twice gives
        // different output.
        val packagedMessage = ByteArray(messageData.size + SodiumJNI.crypto_box_sealbytes())
        SodiumJNI.crypto_box_seal(
            packagedMessage,
            messageData,
            messageData.size,
            publicKeyData
        )
        resolvePromise(promiseId, hex.encode(packagedMessage))
    }

    private suspend fun createSeedKeyPair(promiseId: String, args: String) {
        val params = JSONObject(args)
        val seed = params.getString("seed")

        val seedData = hex.decode(seed)
        val publicKey = ByteArray(SodiumJNI.crypto_box_publickeybytes())
        val privateKey = ByteArray(SodiumJNI.crypto_box_secretkeybytes())

        // The same seed always yields the same X25519 pair; both keys are 32 bytes, so 64 hex
        // characters each.
        SodiumJNI.crypto_box_seed_keypair(publicKey, privateKey, seedData)
        val publicKeyStr = hex.encode(publicKey)
        val privateKeyStr = hex.encode(privateKey)
        val keyPair = JSONObject().apply {
            put("publicKey", publicKeyStr)
            put("privateKey", privateKeyStr)
            put("keyType", "x25519")
        }.toString()

        resolvePromise(promiseId, keyPair)
    }

    private suspend fun createKeyPair(promiseId: String) {
        val publicKey = ByteArray(SodiumJNI.crypto_box_publickeybytes())
        val privateKey = ByteArray(SodiumJNI.crypto_box_secretkeybytes())

        // Fresh random pair; the resolved JSON has the same shape as createSeedKeyPair's.
        SodiumJNI.crypto_box_keypair(publicKey, privateKey)
        val publicKeyStr = hex.encode(publicKey)
        val privateKeyStr = hex.encode(privateKey)
        val keyPair = JSONObject().apply {
            put("publicKey", publicKeyStr)
            put("privateKey", privateKeyStr)
            put("keyType", "x25519")
        }.toString()

        resolvePromise(promiseId, keyPair)
    }

    private suspend fun encryptSjcl(promiseId: String, args: String) {
        val params = JSONObject(args)
        val password = params.getString("key")
        val message = params.getString("data")
        val options = params.getString("options")
        // options arrives as a JSON string nested inside args, so it is parsed a second time, and
        // only ks and iter are read from it.
        val op = JSONObject(options)

        val keySize = op.getInt("ks")
        val iterations = op.getInt("iter")
        // The password goes in as its UTF-8 bytes, Kotlin's default for toByteArray.
        resolvePromise(promiseId, JNIBridge.encryptSjcl(message, password.toByteArray(), iterations, keySize))
    }

    private suspend fun decryptSjcl(promiseId: String, args: String) {
        val params = JSONObject(args)
        val password = params.getString("key")
        val message = params.getString("data")

        val decryptedMessage = withContext(Dispatchers.Default) { decryptMessage(message, password) }
        // A null result from decryptMessage throws at !! and so rejects the promise.
        resolvePromise(promiseId, decryptedMessage!!)
    }

    private suspend fun deriveKey(promiseId: String, args: String) {
        val params = JSONObject(args)
        val password = params.getString("password")
        val salt = params.getString("salt")
        val keyLength = params.getInt("length")
        val opsLimit = params.getInt("opsLimit")
        val memLimit = params.getInt("memLimit")
        val algorithm = params.getInt("algorithm")

        val saltData = hex.decode(salt)
        val outputKey = ByteArray(keyLength)
        // Both password and salt arrive hex-encoded, unlike genericHash, which takes UTF-8 text.
        val passwordData = hex.decode(password)

        // opsLimit, memLimit and algorithm go straight to libsodium's Argon2 password hash and set
        // its cost and variant; the key is keyLength bytes, hex-encoded to twice that many
        // characters.
        SodiumJNI.crypto_pwhash(
            outputKey,
            keyLength,
            passwordData,
            passwordData.size,
            saltData,
            opsLimit,
            memLimit,
            algorithm
        )

        resolvePromise(promiseId, hex.encode(outputKey))
    }

    private suspend fun genericHash(promiseId: String, args: String) {
        val params = JSONObject(args)
        val messageLength = params.getInt("hashLength")
        val message = params.getString("message")
        val key = params.getString("key")
        val derivedMessage = ByteArray(messageLength)
        val messageData = message.toByteArray(Charsets.UTF_8)
        val keyData = key.toByteArray(Charsets.UTF_8)

        // crypto_generichash is BLAKE2b; an empty key gives an unkeyed hash, and hashLength bytes
        // come out, e.g. 32 gives 64 hex characters.
        SodiumJNI.crypto_generichash(
            derivedMessage,
            messageLength,
            messageData,
            messageData.size,
            keyData,
            keyData.size
        )

        resolvePromise(promiseId, hex.encode(derivedMessage))
    }

    private suspend fun hashData(promiseId: String, args: String) {
        val params = JSONObject(args)
        val hashType = params.getString("type")
        val hashFormat = params.getString("hashFormat")
        val data = params.getString("data")

        // Unknown types map to null, which the elvis turns into "Invalid hash type."; sha1, sha256
        // and sha512 give 20, 32 and 64 bytes, from text encoded with the platform default
        // charset.
        val hashResult = when (hashType) {
            "sha1" -> {
                val bytes = Hashing.sha1().hashString(data, Charset.defaultCharset()).asBytes()
                formatHash(bytes, hashFormat)
            }
            "sha256" -> {
                val bytes = Hashing.sha256().hashString(data, Charset.defaultCharset()).asBytes()
                formatHash(bytes, hashFormat)
            }
            "sha512" -> {
                val bytes = Hashing.sha512().hashString(data, Charset.defaultCharset()).asBytes()
                formatHash(bytes, hashFormat)
            }
            else -> null
        } ?: throw Exception("Invalid hash type.")

        resolvePromise(promiseId, hashResult)
    }

    // Only the exact string "B64" selects Base64 without line breaks, e.g. 32 bytes gives 44
    // characters; any other format, empty included, gives lowercase hex.
    private fun formatHash(bytes: ByteArray, format: String): String {
        return when (format) {
            "B64" -> Base64.encodeToString(bytes, Base64.NO_WRAP)
            else -> hex.encode(bytes)
        }
    }
}
