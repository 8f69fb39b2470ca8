/*
 * Adapts NativeBridgeClient.rejectPromise to a plain function of an id and a value, so it can be
 * passed wherever such a callback is expected.
 */
package webview.bridge

class RejectPromiseLambda(
    private val webViewInterface: NativeBridgeClient,
) : (String, String?) -> Unit {

    override fun invoke(
        id: String,
        value: String?,
    ) = webViewInterface.rejectPromise(
        promiseId = id,
        error = value
    )

}
