/*
 * Resolves a page promise with the listener's locale; an exception here propagates to the caller
 * instead of rejecting the promise.
 */
package webview.bridge

internal suspend fun promiseGetLocale(
    webViewInterface: NativeBridgeClient,
    promiseId: String,
) {
    webViewInterface.resolvePromise(
        promiseId = promiseId,
        value = webViewInterface.listener.getLocale()
    )
}
