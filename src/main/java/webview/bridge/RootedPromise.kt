/*
 * Settles the promise keyed by callbackId with the listener's rooted check as text.
 */
package webview.bridge

suspend fun RootedPromise(
    webViewInterface: NativeBridgeClient,
    callbackId: String
) {
    try {
        val result = webViewInterface.listener.isRooted()
        webViewInterface.resolvePromise(callbackId, result.toString())
    } catch (e: Exception) {
        // A null exception message is sent as the literal text "null".
        webViewInterface.rejectPromise(callbackId, e.message.toString())
    }
}
