/*
 * Adapts NativeBridgeClient.resolvePromise to a plain function of an id and a value, so it can be
 * passed wherever such a callback is expected.
 */
package webview.bridge

class ResolvePromiseLambda(
    private val webViewInterface: NativeBridgeClient,
) : (String, String?) -> Unit {

    override fun invoke(
        id: String,
        value: String?,
    ) = webViewInterface.resolvePromise(
        promiseId = id,
        value = value
    )

}
