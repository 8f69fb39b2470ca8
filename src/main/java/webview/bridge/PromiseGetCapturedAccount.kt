/*
 * Hands the listener's captured account to the page as a JSON string. The promise is resolved with
 * "" when there is no account, and rejected with the exception's message if the listener throws.
 */
package webview.bridge

import org.json.JSONObject

internal suspend fun promiseGetCapturedAccount(
    webViewInterface: NativeBridgeClient,
    promiseId: String,
) {
    try {
        // If takeCapturedAccount returns null, both chained blocks are skipped and the elvis
        // branch resolves with "".
        webViewInterface
            .listener
            .takeCapturedAccount()
            ?.let { account ->
                JSONObject().apply {
                    // The keys carry the token fields as mapped here: accessToken under
                    // "username", refreshToken under "password" and idToken under "url".
                    put("username", account.accessToken)
                    put("password", account.refreshToken)
                    put("url", account.idToken)
                }.toString()
            }?.also {
                // also returns the JSON string unchanged, so the elvis below does not run a second
                // resolve.
                webViewInterface.resolvePromise(
                    promiseId = promiseId,
                    value = it
                )
            }
            ?: webViewInterface.resolvePromise(
                promiseId = promiseId,
                value = ""
            )
    } catch (ex: Exception) {
        webViewInterface.rejectPromise(
            promiseId = promiseId,
            error = ex.message.toString()
        )
    }
}
