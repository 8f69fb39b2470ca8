/*
 * Resumes a suspended coroutine with true when the callback text is "true" in any letter case, and
 * false otherwise.
 */
package webview.bridge

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ParseBooleanCallback(
    private val continuation: Continuation<Boolean>,
) : ValueCallback<String> {

    override fun onReceiveValue(value: String) {
        continuation.resume(value.toBoolean())
    }

}
