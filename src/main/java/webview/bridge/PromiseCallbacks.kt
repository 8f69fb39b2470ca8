/*
 * Logs what a page script returned after a promise was settled, at verbose level under the
 * NativeBridge tag and keyed by the promise id. One callback covers resolve and the other covers
 * reject.
 */
package webview.bridge

import android.util.Log
import android.webkit.ValueCallback

/** Receives what the page returned for resolving promise [id]; it is only logged. */
class ResolveCallback(private val id: String) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // A null value from the page is logged as the text null, because the string template
        // converts it that way.
        Log.v("NativeBridge", "resolved $id: $value")
    }
}

/** Receives what the page returned for rejecting promise [id]; it is only logged. */
class ReleaseCallback(private val id: String) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.v("NativeBridge", "rejected $id: $value")
    }
}

/** The bridge's session; it holds nothing yet. */
class SessionState
