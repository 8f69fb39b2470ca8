/*
 * Guards a secret with a Keystore AES-GCM key that only a strong biometric unlocks: encrypt and
 * decrypt build a cipher and hand it to the prompt, and the callback receives the prompt's result,
 * whose CryptoObject holds the unlocked cipher. loadEncryptedData reads the stored ciphertext and
 * iv back from encrypted prefs for decrypt.
 */
package biometry

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.byepass.android.R
import cryptor.BiometricCallback
import cryptor.EncryptedData
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject
import securestore.getEncryptedString

/**
 * Encrypts and decrypts a secret under the AndroidKeyStore key BiometryKey, which only a strong
 * biometric prompt unlocks. The encrypted secret is stored as {"ct","iv"} in encrypted prefs.
 */
object BiometryHelper {
    private const val KEY_ALIAS = "BiometryKey"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    /** Prompts with a cipher ready to encrypt; the key is made when it does not exist yet. */
    fun encrypt(activity: FragmentActivity, callback: BiometricCallback) {
        // No iv is passed, so the cipher makes a fresh random one; it must be saved beside the
        // ciphertext, because decrypt needs it.
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key()) }
        showPrompt(activity, cipher, callback)
    }

    fun decrypt(activity: FragmentActivity, data: EncryptedData, callback: BiometricCallback) {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The 128-bit tag length must match the one used when encrypting.
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, data.iv))
        showPrompt(activity, cipher, callback)
    }
    /**
     * Same as decrypt; success means the biometric check let the key be used.
     */
    fun authenticate(activity: FragmentActivity, data: EncryptedData, callback: BiometricCallback) =
        decrypt(activity, data, callback)

    /** The stored blob, or null when biometry was not enabled. */
    fun loadEncryptedData(context: Context, prefsFile: String): EncryptedData? {
        // Returns null when nothing is stored under this key; a blob without ct or iv makes
        // getString throw a JSONException.
        val blob = getEncryptedString(context, "7f8ba60e-45ab-11ee-baa6-00155d42ff8b", prefsFile) ?: return null
        val json = JSONObject(blob)
        return EncryptedData(
            Base64.decode(json.getString("ct"), Base64.NO_WRAP),
            Base64.decode(json.getString("iv"), Base64.NO_WRAP)
        )
    }
    fun getEncryptedData(context: Context, prefsFile: String) = loadEncryptedData(context, prefsFile)

    private fun key(): SecretKey {
        // load(null) is the required initialization before the AndroidKeyStore can be read.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as SecretKey?)?.let { return it }
        // The key requires user authentication for every use, so the cipher works only through the
        // prompt's CryptoObject, and enrolling a new biometric invalidates the key.
        val spec = KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setUserAuthenticationRequired(true)
            .setInvalidatedByBiometricEnrollment(true)
            .build()
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            .apply { init(spec) }
            .generateKey()
    }

    private fun showPrompt(activity: FragmentActivity, cipher: Cipher, callback: BiometricCallback) {
        // Callbacks run on the main thread through the main executor.
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
                    callback.onSuccess(result)

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
                    callback.onError(errorCode, errString)
            })
        // A negative button text is required when only biometrics are allowed, since there is no
        // device-credential fallback.
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.BIOMETRY_PROMPT_TITLE))
            .setNegativeButtonText(activity.getString(R.string.BIOMETRY_PROMPT_CANCEL))
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .build()
        prompt.authenticate(info, BiometricPrompt.CryptoObject(cipher))
    }
}
