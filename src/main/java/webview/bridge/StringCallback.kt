/*
 * Resumes a suspended coroutine with the callback's text exactly as received, without parsing it.
 */
package webview.bridge

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class StringCallback(
    private val continuation: Continuation<String>,
) : ValueCallback<String> {

    override fun onReceiveValue(value: String) {
        continuation.resume(value = value)
    }

}
