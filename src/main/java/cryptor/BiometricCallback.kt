/*
 * Outcome of a biometric prompt: a result, or an error code with its message.
 */
package cryptor

import androidx.biometric.BiometricPrompt

interface BiometricCallback {
    fun onSuccess(result: BiometricPrompt.AuthenticationResult)
    fun onError(errorCode: Int, errString: CharSequence)
}
