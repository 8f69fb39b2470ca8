/*
 * Opens an SSO window through the listener, using the url and redirectUrlPrefix from the request
 * JSON. It then resolves the page promise with {"url": ...}, holding the URL the listener returns.
 * Any failure rejects the promise and is also sent to the error reporter.
 */
package webview.bridge

import org.json.JSONObject

internal suspend fun promiseHandleSsoWindow(
    requestJson: String?,
    webViewInterface: NativeBridgeClient,
    promiseId: String,
) {
    try {
        // A null request throws here, and getString throws for a missing key; both are handled by
        // the catch below.
        val requestDetails = JSONObject(requestJson!!)
        val url = requestDetails.getString("url")
        val redirectUrlPrefix = requestDetails.getString("redirectUrlPrefix")
        val responseUrl = webViewInterface
            .listener
            .handleSsoWindow(
                url = url,
                redirectUrlPrefix = redirectUrlPrefix,
            )
        webViewInterface.resolvePromise(
            promiseId = promiseId,
            value = JSONObject()
                .apply {
                    put("url", responseUrl)
                }
                .toString()
        )
    } catch (ex: Exception) {
        // The promise is rejected before reporting, so the page is answered even if report throws.
        webViewInterface.rejectPromise(promiseId, ex.message.toString())
        webViewInterface
            .appHost
            .errorReporter()
            .report(ex)
    }
}
