package biometry

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.util.Base64
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import cryptor.BiometricCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import testing.SensorPromptShadow
import securestore.putEncryptedString

@RunWith(RobolectricTestRunner::class)
class BiometryHelperTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Starts a prompt and lets the sensor accept it. */
    private fun promptSucceeds(start: (BiometricCallback) -> Unit): BiometricPrompt.AuthenticationResult {
        start(object : BiometricCallback {
            override fun onSuccess(result: BiometricPrompt.AuthenticationResult) { resultOf = result }
            override fun onError(errorCode: Int, errString: CharSequence) = error("$errorCode $errString")
        })
        shadowOf(Looper.getMainLooper()).idle()
        SensorPromptShadow.succeed()
        shadowOf(Looper.getMainLooper()).idle()
        return resultOf!!
    }
    private var resultOf: BiometricPrompt.AuthenticationResult? = null

    @Test
    fun passwordEncryptedUnderTheBiometricKeyDecryptsWithTheStoredIv() {
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(true)
        val encrypting = promptSucceeds { BiometryHelper.encrypt(activity, it) }.cryptoObject!!.cipher!!
        val ct = encrypting.doFinal("master pw".toByteArray())
        putEncryptedString(activity, "7f8ba60e-45ab-11ee-baa6-00155d42ff8b", JSONObject()
            .put("ct", Base64.encodeToString(ct, Base64.NO_WRAP))
            .put("iv", Base64.encodeToString(encrypting.iv, Base64.NO_WRAP)).toString(), "cryptor_prefs")

        val stored = BiometryHelper.loadEncryptedData(activity, "cryptor_prefs")!!
        val decrypting = promptSucceeds { BiometryHelper.decrypt(activity, stored, it) }.cryptoObject!!.cipher!!
        assertEquals("master pw", String(decrypting.doFinal(stored.ciphertext)))
    }
}
