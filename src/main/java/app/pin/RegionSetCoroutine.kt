package app.pin

import android.widget.Toast

suspend fun DebugOverlay.setRegion() {
    // Failures are caught and shown as a long toast instead.
    try {
        pwmComponent.setRegion()
        Toast.makeText(context, "Region set!", Toast.LENGTH_LONG).show()
    } catch (e: java.lang.Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
