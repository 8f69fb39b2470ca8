/*
 * Reads the first clipboard item and, if it is a six-digit code, resolves the page promise with
 * {"tfaCode": "123456"}. Any other content, an empty clipboard or a missing clipboard service
 * gives {"tfaCode": null}.
 */
package webview.bridge

import android.content.ClipboardManager
import androidx.core.content.ContextCompat

internal suspend fun promiseGetTfaFromClipboard(
    webViewInterface: NativeBridgeClient,
    promiseId: String,
) {
    val clipboardManager: ClipboardManager? = ContextCompat.getSystemService(
        webViewInterface.webView.context, ClipboardManager::class.java
    )

    // Only a six-digit code (spaces ignored) is taken from the clipboard; otherwise the page gets
    // a JSON null
    val text = clipboardManager?.let { clipboard ->
        val code = clipboard
            .primaryClip
            ?.getItemAt(0)
            ?.text
            .toString()
            .replace(" ", "")
        // A missing clip becomes the string "null" through toString, which fails the length check;
        // "123 456" becomes "123456" and passes.
        when {
            code.length == 6 && code.all { it in '0'..'9' } -> code
            else -> null
        }
    }

    // Only the checked digits are interpolated, so they need no JSON escaping; a null text prints
    // as the bare word null.
    webViewInterface.resolvePromise(
        promiseId = promiseId,
        value = """{"tfaCode": ${text?.let { "\"$it\"" }}}"""
    )
}
