package app.pin

import android.widget.Toast
import app.lock.actions.BooleanResultHandler
import kotlin.coroutines.suspendCoroutine

suspend fun DebugOverlay.isLoginTokenAvailable() {
    try {
        // Suspends until BooleanResultHandler resumes the continuation with the script's result;
        // exceptions reaching the catch become an error toast.
        val result = suspendCoroutine<Boolean> { continuation ->
            pwmComponent.webInterface.scriptEvaluator.evaluate(
                "window.isLoginTokenAvailable()",
                BooleanResultHandler(continuation)
            )
        }
        Toast.makeText(context, "Vault unlocked" + result, Toast.LENGTH_LONG).show()
    } catch (e: java.lang.Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
