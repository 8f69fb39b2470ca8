package app.pin

import android.widget.Toast

suspend fun DebugOverlay.unlockVault(masterPassword: String) {
    // The success toast appears only after unlockVault returns without throwing.
    try {
        pwmComponent.unlockVault(masterPassword)
        Toast.makeText(context, "Vault unlocked", Toast.LENGTH_LONG).show()
    } catch (e: java.lang.Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
