/*
 * Replaces both BiometricPrompt.authenticate overloads so a call only records a Session holding
 * the crypto object, executor and callback. Nothing answers until a test calls succeed or fail on
 * the companion, which takes the waiting session, clears it, and posts the matching callback to
 * that session's executor. Only one prompt waits at a time: a second authenticate replaces the
 * first, whose callback then never runs.
 */
package testing

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The fingerprint sensor behind the framework's BiometricPrompt. Unlike Robolectric's own shadow,
 * a successful prompt hands back the CryptoObject it was given, as a device does.
 */
@Implements(BiometricPrompt::class, minSdk = 28)
class SensorPromptShadow {
    @Implementation
    protected fun authenticate(
        crypto: BiometricPrompt.CryptoObject,
        cancel: CancellationSignal,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback,
    ) {
        // The cancellation signal is ignored, so a cancelled prompt stays pending until succeed or
        // fail.
        pending = Session(crypto, executor, callback)
    }

    @Implementation
    protected fun authenticate(cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
        pending = Session(null, executor, callback)
    }

    private class Session(
        val crypto: BiometricPrompt.CryptoObject?,
        val executor: Executor,
        val callback: BiometricPrompt.AuthenticationCallback,
    )

    companion object {
        private var pending: Session? = null

        /** Whether a prompt waits for a finger. */
        val prompting get() = pending != null

        /** A recognised finger: the waiting prompt succeeds. */
        fun succeed() {
            // pending!! throws when no prompt waits, so call succeed or fail only while prompting
            // is true.
            val session = pending!!.also { pending = null }
            // Built by reflection from the crypto object the prompt received, null for the
            // overload without one, and the biometric result type.
            val result = ReflectionHelpers.callConstructor(
                BiometricPrompt.AuthenticationResult::class.java,
                ClassParameter.from(BiometricPrompt.CryptoObject::class.java, session.crypto),
                ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC),
            )
            session.executor.execute { session.callback.onAuthenticationSucceeded(result) }
        }

        fun fail(code: Int, message: String) {
            val session = pending!!.also { pending = null }
            session.executor.execute { session.callback.onAuthenticationError(code, message) }
        }
    }
}
