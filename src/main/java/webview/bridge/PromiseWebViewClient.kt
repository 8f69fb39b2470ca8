/*
 * Runs JavaScript promises in a WebView and routes their outcomes back to Kotlin callbacks.
 * executeJsPromise files each callback under a random id and wraps the script so that the page
 * calls resolveNativePromise or rejectNativePromise with that id. Those bridge methods move to the
 * main thread, where completePromise removes the pending entry and invokes the callback. Before
 * the first call, webView must be assigned and this object exposed to the page as
 * NativePromiseResolver.
 */
package webview.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.UUID

class PromiseWebViewClient : WebViewClient() {

    lateinit var webView: WebView

    /**
     * Pending promise ids paired with their callbacks; an entry leaves only through
     * completePromise, so a promise that never settles stays here.
     */
    private val pendingCallbacks = mutableListOf<Pair<String, (Boolean, String?) -> Unit>>()

    /**
     * functionToExecute must evaluate to a promise, since .then and .catch are appended to it
     * directly.
     */
    fun executeJsPromise(functionToExecute: String, callback: (Boolean, String?) -> Unit) {
        val promiseId = UUID.randomUUID().toString()
        pendingCallbacks.add(Pair(promiseId, callback))
        // The page reports the outcome back through the NativePromiseResolver bridge, tagged with the promise id
        val script = "${functionToExecute}.then((data) => window.NativePromiseResolver.resolveNativePromise('" +
            promiseId +
            "',data)).catch((err) => window.NativePromiseResolver.rejectNativePromise('" +
            promiseId +
            "',err.code))"
        // The evaluation result is ignored; the outcome arrives later through the bridge.
        webView.evaluateJavascript(script) { }
    }

    /**
     * Runs [script]'s promise like executeJsPromise, but calls back with (isError, value), the form
     * BooleanResultHandler and VoidResultHandler read.
     */
    fun evaluate(script: String, callback: (Boolean, String?) -> Unit) =
        executeJsPromise(script) { success, value -> callback(!success, value) }

    /**
     * An unknown or already completed id does nothing, so a promise settled twice calls back only
     * once.
     */
    fun completePromise(promiseId: String, success: Boolean, value: String?) {
        pendingCallbacks.firstOrNull { it.first == promiseId }?.let {
            pendingCallbacks.remove(it)
            it.second(success, value)
        }
    }

    @JavascriptInterface
    fun resolveNativePromise(promiseId: String, result: String?) {
        // JavaScript interface calls arrive off the main thread; posting keeps every read and
        // write of pendingCallbacks on the main looper.
        Handler(Looper.getMainLooper()).post {
            completePromise(promiseId, true, result)
        }
    }

    @JavascriptInterface
    fun rejectNativePromise(promiseId: String, error: String?) {
        // On rejection the value passed on is the page error's code, not its message.
        Handler(Looper.getMainLooper()).post {
            completePromise(promiseId, false, error)
        }
    }

    companion object {

        @JvmField
        val DEFAULT_VALUE = 0

    }

}
