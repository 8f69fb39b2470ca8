/*
 * Runs the listener's account capture for a page promise. The promise is resolved with an empty
 * string once capture returns, or rejected with the exception's message if capture throws.
 */
package webview.bridge

internal suspend fun promiseCaptureAccountFinished(
    webViewInterface: NativeBridgeClient,
    promiseId: String,
) {
    try {
        webViewInterface
            .listener
            .captureAccount()
        webViewInterface.resolvePromise(
            promiseId = promiseId,
            value = ""
        )
    } catch (ex: Exception) {
        // An exception without a message rejects with the text "null", because toString is called
        // on a null message.
        webViewInterface.rejectPromise(
            promiseId = promiseId,
            error = ex.message.toString()
        )
    }
}
