/*
 * Drives CryptoAdapter through the shared answer helper, sending a command name and a JSON string
 * and checking the resolved flag and value of the returned Answer. Success cases go through value,
 * which fails the test unless the answer resolved. Failure cases compare the whole Answer, whose
 * rejection text starts with the command name followed by CryptoModuleError. Keys, salts, seeds
 * and byte outputs mostly travel as lowercase hex.
 */
package adapter

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Answer
import testing.answer

/** Known answers come from libsodium (PyNaCl), Python's hashlib and SJCL itself. */
@RunWith(RobolectricTestRunner::class)
class CryptoAdapterTest {
    /**
     * One adapter per instance is enough, because JUnit creates a fresh test class instance for
     * every test and nothing carries over between them.
     */
    private val adapter = CryptoAdapter()
    /**
     * The seeded key pair below is expected to derive from this seed. publicKey and secretKey are
     * then reused as the recipient pair in the sealed box test.
     */
    private val seed = "0102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f20"
    private val publicKey = "4a3807d064d077181cc070989e76891d20dca5559548dc2c77c1a50273882b38"
    private val secretKey = "777b285578104c2b0bf9258f35aed2a4d5ce9d0f4b0506c59960a46956fd82a8"

    /**
     * When the answer rejected, the test fails with the command and the whole Answer in the
     * message. Otherwise the value is unwrapped, since a resolved answer here is expected to carry
     * one.
     */
    private fun value(command: String, data: String): String =
        adapter.answer(command, data).also { assertTrue("$command: $it", it.resolved) }.value!!

    @Test
    fun randomBytesAndStringsHaveTheAskedLengthAndCharset() {
        // 24 random bytes come back as hex at two characters per byte, so 48 characters. The
        // random string draws all 40 of its characters from the given charset only.
        assertTrue(value("cryptoRandomBytesBuf", """{"length":24}""").matches(Regex("[0-9a-f]{48}")))
        assertTrue(value("cryptoRandomString", """{"length":40,"charset":"xyz"}""").matches(Regex("[xyz]{40}")))
    }

    @Test
    fun keyPairsAreX25519AndTheSeedOneIsLibsodiums() {
        // An empty JSON object is enough for a random pair. Because the keys are random, only the
        // type and the 64 hex characters of a 32-byte public key are checked.
        val random = JSONObject(value("cryptoCreateKeyPair", "{}"))
        assertEquals("x25519", random.getString("keyType"))
        assertEquals(64, random.getString("publicKey").length)
        val seeded = JSONObject(value("cryptoCreateSeedKeyPair", """{"seed":"$seed"}"""))
        assertEquals(publicKey, seeded.getString("publicKey"))
        assertEquals(secretKey, seeded.getString("privateKey"))
    }

    @Test
    fun sealedBoxesOpenBothWaysWithLibsodium() {
        val fromLibsodium = "8d47e83f28f2242d540733aeb838488e966dd76a1021e7c6a3b7f8f6c6af7956" +
            "b1e4269b5f006a05962c8ec8ef79abbd038eb0a84d05e5fe4d18cb20"
        // The adapter takes the box in signature, the recipient public key in message and the
        // secret key in pubKey.
        fun open(box: String) =
            value("cryptoBoxSealOpen", """{"signature":"$box","message":"$publicKey","pubKey":"$secretKey"}""")
        assertEquals("hello sealed", open(fromLibsodium))
        val sealed = value("cryptoBoxSeal", """{"data":"round trip","publicKey":"$publicKey"}""")
        // A sealed box adds 48 bytes to the message, a 32-byte ephemeral public key plus a 16-byte
        // tag, and hex doubles the length. For round trip that gives (10 + 48) * 2 = 116
        // characters.
        assertEquals(("round trip".length + 48) * 2, sealed.length)
        assertEquals("round trip", open(sealed))
        // Passing the public key where the secret key belongs must reject with exactly the error
        // text below.
        val wrongKey = adapter.answer("cryptoBoxSealOpen", """{"signature":"$sealed","message":"$publicKey","pubKey":"$publicKey"}""")
        assertEquals(Answer(false, "cryptoBoxSealOpen CryptoModuleError: The sealed box does not open with this key."), wrongKey)
    }

    @Test
    fun kdfGivesLibsodiumsArgon2idAndArgon2i() {
        // Password and salt are hex, and 32 output bytes give 64 hex characters. algorithm follows
        // libsodium's numbering, 2 for Argon2id and 1 for Argon2i. opsLimit 3 for Argon2i is
        // libsodium's minimum for that algorithm.
        fun kdf(ops: Int, algorithm: Int) = value("cryptoKdf", """{"password":"70617373776f7264",
            "salt":"000102030405060708090a0b0c0d0e0f","length":32,"opsLimit":$ops,"memLimit":65536,"algorithm":$algorithm}""")
        assertEquals("716882821df77bc6414358b07159fb63ca1c90beaeb9d0ca0e43bd887dcf2ca9", kdf(2, 2))
        assertEquals("05627f8127ace33f4d76fa5cd17fb002b861fcacfbe2945a68a966d9fda6399b", kdf(3, 1))
    }

    @Test
    fun genericHashIsKeyedBlake2b() {
        // hashLength 32 asks for a 32-byte digest, which is 64 hex characters; the key string is
        // passed exactly as written.
        assertEquals(
            "e950b86a0116fc7e5f30ffa64318b31fe0ab422f36d9c6bcc235c3745f532e21",
            value("cryptoGenericHash", """{"hashLength":32,"message":"message","key":"0123456789abcdef"}""")
        )
    }

    @Test
    fun shaDigestsInHexOrBase64AndUnknownTypesReject() {
        // hashFormat picks the encoding of the same digest: hex gives lowercase hex, and B64 gives
        // padded Base64. sha512 is checked only by its first 16 bytes.
        fun sha(type: String, format: String) = value("cryptoHashSHA", """{"type":"$type","hashFormat":"$format","data":"abc"}""")
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha("sha1", "hex"))
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", sha("sha256", "B64"))
        assertTrue(sha("sha512", "hex").startsWith("ddaf35a193617abacc417349ae204131"))
        // A type outside the supported SHA names rejects with a fixed message naming the command.
        val unknown = adapter.answer("cryptoHashSHA", """{"type":"md5","hashFormat":"hex","data":"abc"}""")
        assertEquals(Answer(false, "cryptoHashSHA CryptoModuleError: Invalid hash type."), unknown)
    }

    @Test
    fun decryptsSjclDefaultCiphertext() {
        // An SJCL JSON envelope with AES in CCM mode, 10000 iterations, a 128-bit key and a 64-bit
        // tag. The decrypt call passes no options, so these settings come only from the envelope.
        val sjcl = """{"iv":"hpVNDfimWpGgD+OazzhjzQ==","v":1,"iter":10000,"ks":128,"ts":64,"mode":"ccm",""" +
            """"adata":"","cipher":"aes","salt":"XST5TclVySA=","ct":"A9X3aY5sSlHUcq3FwJaNdOdh8A=="}"""
        // key is the password, and data is the whole envelope serialised as one JSON string, not
        // as a nested object.
        val data = JSONObject().put("key", "correct horse").put("data", sjcl).toString()
        assertEquals("secret note", value("cryptoDecryptSJCL", data))
        // A wrong password only has to reject; the rejection text is not checked here.
        val wrong = adapter.answer("cryptoDecryptSJCL", JSONObject(data).put("key", "wrong").toString())
        assertFalse(wrong.resolved)
    }

    @Test
    fun sjclEncryptionDecryptsBackAndEachUsesAFreshIvAndSalt() {
        // options here ask for a 256-bit key and 1000 iterations. decrypt passes no options, so it
        // can only succeed by reading those settings from the produced envelope.
        fun encrypt(text: String) = value("cryptoEncryptSJCL", JSONObject().put("key", "correct horse").put("data", text)
            .put("options", JSONObject().put("ks", 256).put("iter", 1000)).toString())
        fun decrypt(sjcl: String) = value("cryptoDecryptSJCL", JSONObject().put("key", "correct horse").put("data", sjcl).toString())
        val first = JSONObject(encrypt("secret note"))
        assertEquals("secret note", decrypt(first.toString()))
        // Text with non-ASCII characters must survive the round trip unchanged.
        assertEquals("a longer note: ünïcode & symbols", decrypt(encrypt("a longer note: ünïcode & symbols")))
        val second = JSONObject(encrypt("secret note"))
        // Encrypting the same text twice must differ in iv, salt and ciphertext, so neither the iv
        // nor the salt is fixed.
        for (field in listOf("iv", "salt", "ct")) assertNotEquals(first.getString(field), second.getString(field))
    }

    @Test
    fun badJsonRejectsNamingTheCommand() {
        // Malformed JSON still yields a rejected Answer rather than a thrown exception, and its
        // text starts with the command name.
        val answer = adapter.answer("cryptoKdf", "{")
        assertFalse(answer.resolved)
        assertTrue(answer.value!!.startsWith("cryptoKdf CryptoModuleError"))
    }
}
