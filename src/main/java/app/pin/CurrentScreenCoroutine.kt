/*
 * Runs a script in the overlay's web view for its current screen, suspends until the string result
 * arrives and shows it in a snackbar; the class wraps this call for a debug button to launch.
 */
package app.pin

import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import webview.bridge.StringCallback

suspend fun DebugOverlay.currentScreen() {
    // pwmComponent is lateinit, so this throws if it is read before it has been assigned.
    val webInterface = pwmComponent.webInterface
    val result = suspendCoroutine<String> { continuation ->
        webInterface.webView.evaluateJavascript("window.getCurrentScreen()", StringCallback(continuation))
    }
    showSnackbar("Current screen: $result")
}

/**
 * The coroutine a debug button launches.
 */
class CurrentScreenCoroutine(private val overlay: DebugOverlay) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = overlay.currentScreen()
}
