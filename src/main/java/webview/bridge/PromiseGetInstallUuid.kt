/*
 * Resolves a page promise with the listener's install UUID. If the lookup throws, the promise is
 * rejected with the exception's message, or "null" when there is none.
 */
package webview.bridge

@Suppress("TooGenericExceptionCaught")
internal suspend fun promiseGetInstallUuid(
    webViewInterface: NativeBridgeClient,
    promiseId: String,
) {
    try {
        val uuid = webViewInterface
            .listener
            .getInstallUuid()
        webViewInterface.resolvePromise(
            promiseId = promiseId,
            value = uuid
        )
    } catch (ex: Exception) {
        webViewInterface.rejectPromise(
            promiseId = promiseId,
            error = ex.message.toString()
        )
    }
}
