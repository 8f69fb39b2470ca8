/*
 * Hosts the web app: calls into the page run as JavaScript in the WebView, and page promise
 * results come back through the bridge's promise resolver to suspended callers. The listeners and
 * cachedAccounts hold what the page sends back. The lateinit WebView, options, device helper and
 * bridge must be set before any call, or the access throws.
 */
package com.elrilio.android.sdk

import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import app.lock.actions.BiometryEnabledForwarder
import app.lock.actions.BooleanResultHandler
import app.lock.actions.VoidResultHandler
import app.models.AutoFillAccount
import auth.Login
import crypto.CryptorStore
import device.DeviceHelper
import kotlin.coroutines.suspendCoroutine
import options.AutoFillOptions
import org.json.JSONObject
import webview.bridge.NativeBridgeClient

/**
 * The web component: holds the WebView with the web app and its JavaScript bridge, and calls the
 * page's functions. The host sets the WebView, the bridge and the listeners.
 */
class PasswordManagerComponent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var options: AutoFillOptions
    lateinit var webView: WebView
    lateinit var deviceHelper: DeviceHelper

    /** The bridge; setting it routes the page's enableBiometry to [enableBiometryListener]. */
    var webInterface: NativeBridgeClient
        get() = bridge
        set(value) {
            bridge = value
            // This runs on every set, so replacing the bridge keeps the biometry route in place.
            value.enableBiometryCallback = BiometryEnabledForwarder(this)
        }
    private lateinit var bridge: NativeBridgeClient

    var enableBiometryListener: ((String) -> Unit)? = null
    var enableScreenshotListener: ((Boolean) -> Unit)? = null
    var logoutListener: (() -> Unit)? = null
    var ssoListener: ((String) -> Unit)? = null
    var cacheClearedListener: (() -> Unit)? = null
    var updateAccountsListener: ((List<AutoFillAccount>) -> Unit)? = null

    /** The accounts the page last sent, kept for autofill. */
    var cachedAccounts: List<AutoFillAccount> = emptyList()
    /**
     * Built on first access, not when the view is created.
     */
    val autoFillStorage by lazy { CryptorStore(context) }

    /** Tells the page that the app came back or a setting changed. */
    fun notifyResume() = webView.evaluateJavascript("window.notifyResume()", null)

    /**
     * JSONObject.quote turns each value into a quoted, escaped JavaScript string, so a"b arrives
     * as "a\"b".
     */
    fun login(credentials: Login) = webView.evaluateJavascript(
        "window.login(${JSONObject.quote(credentials.username)}, ${JSONObject.quote(credentials.password)})", null
    )

    fun logout() {
        webView.evaluateJavascript("window.logout()", null)
        // The script runs asynchronously, so the listener may fire before the page has finished
        // logging out.
        logoutListener?.invoke()
    }

    fun navigate(route: String) = webInterface.redirectToRoute(route)

    fun openSsoWindow(script: String, callback: ValueCallback<String>?) = webView.evaluateJavascript(script, callback)

    suspend fun isLoggedIn(): Boolean = suspendCoroutine {
        // The coroutine stays suspended until BooleanResultHandler resumes it with the page's
        // answer.
        webInterface.promiseResolver.evaluate("window.isLoggedIn()", BooleanResultHandler(it))
    }

    suspend fun loginWithPairingId(pairingId: String) = pagePromise("window.loginWithPairingId(${JSONObject.quote(pairingId)})")

    suspend fun setRegion() = pagePromise("window.setRegion()")

    suspend fun unlockVault(masterPassword: String) = pagePromise("window.unlockVault(${JSONObject.quote(masterPassword)})")

    /** Runs a page promise; a rejection is thrown. */
    private suspend fun pagePromise(script: String): Unit = suspendCoroutine {
        // Same pattern as isLoggedIn, with VoidResultHandler resuming the coroutine once the
        // promise settles.
        webInterface.promiseResolver.evaluate(script, VoidResultHandler(it))
    }
}
