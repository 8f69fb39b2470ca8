/*
 * Parses a flag, passes it to the listener's setDiagnostics, then settles the promise keyed by
 * callbackId.
 */
package webview.bridge

suspend fun SetDiagnosticsPromise(
    flag: String,
    webViewInterface: NativeBridgeClient,
    callbackId: String
) {
    try {
        // Only "true" in any letter case gives true; any other text, such as "yes", gives false
        // without throwing.
        val result = flag.toBoolean()
        webViewInterface.listener.setDiagnostics(result)
        webViewInterface.resolvePromise(callbackId, "")
    } catch (e: Exception) {
        webViewInterface.rejectPromise(callbackId, e.message.toString())
    }
}
