package app.pin

import android.widget.Toast

suspend fun DebugOverlay.loginWithPairingId(pairingId: String) {
    // Success shows nothing; only a failure is reported, as a toast.
    try {
        pwmComponent.loginWithPairingId(pairingId)
    } catch (e: java.lang.Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
