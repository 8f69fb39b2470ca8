/*
 * Settles the promise keyed by callbackId with the listener's QR scan result as text.
 */
package webview.bridge

suspend fun ScanQrCodePromise(
    webViewInterface: NativeBridgeClient,
    callbackId: String
) {
    try {
        val result = webViewInterface.listener.scanQrCode()
        webViewInterface.resolvePromise(callbackId, result.toString())
    } catch (e: Exception) {
        // A null exception message is sent as the literal text "null".
        webViewInterface.rejectPromise(callbackId, e.message.toString())
    }
}
