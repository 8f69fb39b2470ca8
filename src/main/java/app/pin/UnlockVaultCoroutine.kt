/*
 * Unlocks the vault with a master password captured when the coroutine object is built, reporting
 * success or the exception's message in a long toast.
 */
package app.pin

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

suspend fun DebugOverlay.unlockVault(masterPassword: String) {
    try {
        pwmComponent.unlockVault(masterPassword)
        // Shown only when unlockVault returns normally; any exception skips it.
        Toast.makeText(context, "Vault unlocked", Toast.LENGTH_LONG).show()
    } catch (e: java.lang.Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}

/**
 * The coroutine a debug button launches.
 */
class UnlockVaultCoroutine(private val overlay: DebugOverlay, private val masterPassword: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = overlay.unlockVault(masterPassword)
}
