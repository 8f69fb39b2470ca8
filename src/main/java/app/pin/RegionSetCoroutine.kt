/*
 * Calls setRegion on the password manager component and reports the outcome in a long toast; the
 * class wraps this for a debug button.
 */
package app.pin

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

suspend fun DebugOverlay.setRegion() {
    try {
        pwmComponent.setRegion()
        // Reached only if setRegion returns without throwing.
        Toast.makeText(context, "Region set!", Toast.LENGTH_LONG).show()
    } catch (e: java.lang.Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}

/**
 * The coroutine a debug button launches.
 */
class RegionSetCoroutine(private val overlay: DebugOverlay) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = overlay.setRegion()
}
