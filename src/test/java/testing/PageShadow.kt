/*
 * Records every script the app evaluates in any WebView, with its callback, in one companion list;
 * App clears it on start.
 */
package testing

import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The page in the WebView: records every script the app evaluates, so a test can read what the app
 * asked of the page and answer through the script's callback, as the page would.
 */
@Implements(WebView::class)
class PageShadow : ShadowWebView() {
    class Evaluation(val script: String, val callback: ValueCallback<String>?)

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        scripts += Evaluation(script, callback)
    }

    companion object {
        /**
         * Kept in evaluation order, so last searches from the end and returns the newest script
         * that matches, or null.
         */
        val scripts = mutableListOf<Evaluation>()

        /** The last script that contains [part]. */
        fun last(part: String) = scripts.lastOrNull { part in it.script }

    }
}
