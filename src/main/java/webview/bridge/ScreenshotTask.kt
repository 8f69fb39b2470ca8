/*
 * Runs one setScreenshotEnabled call from the page as a suspend function. It parses the flag,
 * hands the Boolean to the listener's setScreenshotEnabled, and then resolves or rejects promiseId
 * on the bridge client.
 */
package webview.bridge

import kotlinx.coroutines.CoroutineScope

/**
 * The promise command setScreenshotEnabled: "true" (any case) allows screenshots, anything else
 * blocks them.
 */
class ScreenshotTask(
    private val flag: String,
    private val webViewInterface: NativeBridgeClient,
    private val promiseId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            webViewInterface.listener.setScreenshotEnabled(flag.toBoolean())
            // Resolves with an empty string because the command has no result to return.
            webViewInterface.resolvePromise(promiseId, "")
        } catch (e: Exception) {
            // An exception without a message still rejects, with the text null, because toString
            // on a null String? gives that.
            webViewInterface.rejectPromise(promiseId, e.message.toString())
        }
    }
}
