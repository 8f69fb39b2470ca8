/*
 * Passes file-input requests on to the handler. With no handler it returns false, which tells the
 * WebView that this client will not invoke the callback.
 */
package utils

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The web app's chrome client: file inputs open the system chooser when a handler is given.
 */
class AppWebChromeClient(private val handler: WebChromeHandler? = null) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean = handler?.showFileChooser(filePathCallback, fileChooserParams) ?: false
}
