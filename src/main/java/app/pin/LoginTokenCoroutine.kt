/*
 * Evaluates a script through the web interface's promise resolver, suspends until a Boolean result
 * resumes the coroutine, and shows it in a long toast; the class wraps this for a debug button.
 */
package app.pin

import android.widget.Toast
import app.lock.actions.BooleanResultHandler
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope

suspend fun DebugOverlay.isLoginTokenAvailable() {
    try {
        val result = suspendCoroutine<Boolean> { continuation ->
            pwmComponent.webInterface.promiseResolver.evaluate(
                "window.isLoginTokenAvailable()",
                BooleanResultHandler(continuation)
            )
        }
        Toast.makeText(context, "IsLoginTokenAvailable: $result", Toast.LENGTH_LONG).show()
    } catch (e: java.lang.Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}

/**
 * The coroutine a debug button launches.
 */
class LoginTokenCoroutine(private val overlay: DebugOverlay) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = overlay.isLoginTokenAvailable()
}
