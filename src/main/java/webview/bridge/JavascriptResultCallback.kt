/*
 * One shared instance can be passed to every evaluateJavascript call.
 */
package webview.bridge

import android.webkit.ValueCallback

/** For scripts whose result nobody needs: it is dropped. */
object JavascriptResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {}
}
