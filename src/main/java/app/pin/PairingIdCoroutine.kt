/*
 * Logs in through the password manager component with a pairing ID captured when the coroutine
 * object is built; failures show a long error toast, and success shows nothing.
 */
package app.pin

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

suspend fun DebugOverlay.loginWithPairingId(pairingId: String) {
    try {
        pwmComponent.loginWithPairingId(pairingId)
    } catch (e: java.lang.Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}

/**
 * The coroutine a debug button launches.
 */
class PairingIdCoroutine(private val overlay: DebugOverlay, private val pairingId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = overlay.loginWithPairingId(pairingId)
}
