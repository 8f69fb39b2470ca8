/*
 * A KeyStore's creation date is not kept here: see engineGetCreationDate below.
 */
package keystore

import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Stand-in for the device's AndroidKeyStore, which does not exist off a phone: a JCA provider of
 * that name whose key store keeps, by alias and for the life of the process, the RSA key pairs and
 * AES keys its generators make from KeyPairGeneratorSpec and KeyGenParameterSpec. Keys are plain
 * software keys. The test and start harness install it (Security.addProvider), not the app.
 */
class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "In-process AndroidKeyStore stand-in") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", RsaGenerator::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    private class Entry(val key: Key, val certificate: Certificate?)

    /** Stands in for the certificate the device makes for a key pair; only its public key is read. */
    private class KeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        /**
         * Any key passes verify here, where a real X.509 certificate throws when its signature
         * does not check against the key.
         */
        override fun verify(key: PublicKey) {}
        override fun verify(key: PublicKey, sigProvider: String?) {}
        override fun toString() = "KeyCertificate(${key.algorithm})"
        override fun getPublicKey() = key
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key
        override fun engineGetCertificateChain(alias: String) = entries[alias]?.certificate?.let { arrayOf(it) }
        override fun engineGetCertificate(alias: String) = entries[alias]?.certificate
        /**
         * The current time comes back for every alias, even one that is not held, where the
         * KeyStore contract gives null for a missing alias.
         */
        override fun engineGetCreationDate(alias: String) = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            entries[alias] = Entry(key, chain?.firstOrNull())
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        /**
         * Certificate-only entries are refused here and engineIsCertificateEntry is always false,
         * whereas AndroidKeyStore stores trusted certificates under an alias.
         */
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            entries.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in entries
        override fun engineSize() = entries.size
        override fun engineIsKeyEntry(alias: String) = alias in entries
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            entries.entries.firstOrNull { it.value.certificate == cert }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? {
            val entry = entries[alias] ?: return null
            return when (val key = entry.key) {
                is PrivateKey -> KeyStore.PrivateKeyEntry(key, arrayOf(entry.certificate))
                is SecretKey -> KeyStore.SecretKeyEntry(key)
                else -> null
            }
        }
    }

    class RsaGenerator : KeyPairGeneratorSpi() {
        private var alias = ""
        private var keySize = 2048

        override fun initialize(keysize: Int, random: SecureRandom?) {
            keySize = keysize
        }

        /**
         * Only the alias is read from the spec, so its key size, purposes and other settings are
         * ignored, whereas AndroidKeyStore builds and limits the key from them.
         */
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = when (params) {
                is KeyPairGeneratorSpec -> params.keystoreAlias
                is KeyGenParameterSpec -> params.keystoreAlias
                else -> throw IllegalArgumentException("unsupported $params")
            }
        }

        override fun generateKeyPair(): KeyPair {
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(keySize) }.generateKeyPair()
            entries[alias] = Entry(pair.private, KeyCertificate(pair.public))
            return pair
        }
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        private var keySize = 256

        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            keySize = keysize
        }

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            params as KeyGenParameterSpec
            alias = params.keystoreAlias
            if (params.keySize > 0) keySize = params.keySize
        }

        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES").apply { init(keySize) }.generateKey().also { entries[alias] = Entry(it, null) }
    }

    companion object {
        private val entries = Collections.synchronizedMap(LinkedHashMap<String, Entry>())
    }
}
