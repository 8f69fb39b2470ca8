/*
 * Connects a web app running in a WebView to native Android code. The page calls the
 * JavascriptInterface methods on a WebView background thread. Each one posts its work to the main
 * looper, where runNativeCommand handles fire-and-forget commands and dispatchPromiseCommand
 * handles promise-based ones. Both parse JSON arguments and forward them to the listener or to
 * callback properties the host assigns. Promise answers go back through resolvePromise and
 * rejectPromise, which evaluate window.SPBridge calls in the page. As a WebViewClient, the class
 * also serves /assets/ from the APK, reports the first real page load and passes mailto links to
 * other apps.
 */
package webview.bridge

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import adapter.AdapterGroup
import adapter.CryptoAdapter
import adapter.HandleAdapterCommandsCoroutine
import adapter.IconCacheAdapter
import adapter.StorageAdapter
import auth.AuthToken
import auth.FilePayload
import auth.Login
import app.models.AutoFillAccount
import app.models.AutoFillData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import serialization.JsonFormat
import serialization.JsonProvider
import util.JsonStringEscaper
import options.AutoFillOptions
import webview.host.WebViewListener

/**
 * The WebView passed in is used to evaluate JavaScript answers and also supplies the Context for
 * the asset loader and the adapters.
 */
class NativeBridgeClient(
    @JvmField val webView: WebView,
    internal val appHost: AutoFillOptions
) :
    WebViewClient() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Makes onPageFinished call listener.onPageLoaded at most once per instance.
     */
    private var pageLoaded = false
    /**
     * Must be assigned before the page finishes loading or sends any command that uses it, or the
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var listener: WebViewListener
    /**
     * Each callback property is nullable and invoked with ?., so an unset callback drops its
     * command silently after the arguments have been parsed.
     */
    var accountsCallback: ((List<AutoFillAccount>) -> Unit)? = null
    var clientLogoutCallback: (() -> Unit)? = null
    /**
     * Receives title, content, the "at" value and redirectUrl, in that order; "at" is 0 when
     * missing and redirectUrl is "" when userInfo is absent.
     */
    var scheduleNotificationCallback: ((String, String, Long, String) -> Unit)? =
        null
    var removeNotificationCallback: ((Int) -> Unit)? = null
    var removeAllNotificationsCallback: (() -> Unit)? = null
    /**
     * The enableBiometry and changePin commands both deliver the "masterPassword" string from the
     * page's JSON.
     */
    var enableBiometryCallback: ((String) -> Unit)? =
        null
    var biometryStateCallback: ((Boolean) -> Unit)? =
        null
    var changePinCallback: ((String) -> Unit)? =
        null
    /**
     * Fired by storeCryptoKeys and by shareLoginCredentials whenever the JSON carries a non-empty
     * "salt".
     */
    var storeCryptoKeysCallback: ((AuthToken) -> Unit)? =
        null
    var shareCredentialsCallback: ((Login) -> Unit)? = null
    private var sessionState: SessionState = SessionState()

    init {
        JsonFormat()
    }

    internal var cryptoAdapter: CryptoAdapter = CryptoAdapter()
    internal val notificationHelper = StorageAdapter(webView.context)
    internal val biometryHelper = IconCacheAdapter(webView.context)
    /**
     * Its adapters are searched in order by dispatchPromiseCommand for any promise command without
     * a dedicated branch.
     */
    internal val fallbackRouter = AdapterGroup()

    /** Runs page promises for native code; the page answers through NativePromiseResolver. */
    val promiseResolver = PromiseWebViewClient()

    /** The host may set these; no bridge command fires them. */
    var onClearActivityResults: (() -> Unit)? = null
    var onNotifyListener: (() -> Unit)? = null
    /**
     * Maps requests under /assets/ on the loader's domain to files in the app's assets;
     * shouldInterceptRequest asks it about every request.
     */
    private val assetLoader: WebViewAssetLoader =
        WebViewAssetLoader.Builder()
            .addPathHandler(
                "/assets/",
                WebViewAssetLoader.AssetsPathHandler(
                    webView.context
                )
            )
            .build()

    /**
     * Unlike the command methods, this runs on the calling WebView thread and returns its value to
     * the page synchronously.
     */
    @JavascriptInterface
    fun getAppVersion(): String {
        return appHost.versionName()
    }

    /**
     * Shared by enableBiometry and changePin. Null data is logged as a message. Malformed JSON, or
     * a missing "masterPassword" key, makes getString throw JSONException, which is logged, and
     * the callback is not invoked.
     */
    private fun handleMasterPassword(
        data: String?,
        callback: ((String) -> Unit)?
    ) {
        if (data == null) {
            appHost.logger().captureMessage("null passed to handleSuccessMasterPassword method")
            return
        }
        try {
            val json = JSONObject(data)
            val masterPassword = json.getString("masterPassword")
            callback?.invoke(masterPassword)
        } catch (ex: JSONException) {
            appHost.logger().captureException(ex)
        }
    }

    /**
     * Posting to the main looper moves runNativeCommand and every listener call onto the UI thread
     * and keeps them in the order the page sent them. The page's call returns before the command
     * runs.
     */
    @JavascriptInterface
    fun executeNativeCommandByNameWithArguments(commandName: String?) {
        val work = Runnable { runNativeCommand(commandName, null) }
        Handler(Looper.getMainLooper()).post(work)
    }

    @JavascriptInterface
    fun executeNativeCommandByNameWithArguments(commandName: String?, arguments: String?) {
        val work = Runnable { runNativeCommand(commandName, arguments) }
        Handler(Looper.getMainLooper()).post(work)
    }

    /**
     * Accepts a third argument so the page may call with three values; that argument is discarded.
     */
    @JavascriptInterface
    fun executeNativeCommandByNameWithArguments(
        commandName: String?,
        arguments: String?,
        ignored: String?
    ) {
        val work = Runnable { runNativeCommand(commandName, arguments) }
        Handler(Looper.getMainLooper()).post(work)
    }

    /**
     * Nothing is returned to the page, apart from the error thrown for an unknown name. Commands
     * that need arguments return quietly when arguments is null, except downloadFile, which logs a
     * message, and shareLoginCredentials, which reports null to the listener.
     */
    fun runNativeCommand(
        commandName: String?,
        arguments: String?
    ) {
        if (commandName == null) {
            appHost.logger().captureMessage("Android Bridge: No command was defined.")
            return
        }
        // An `arguments ?: return` inside a branch exits the whole method, not just the branch.
        when (commandName) {
            "openNativeScreen" -> listener.openNativeScreen(
                arguments ?: return
            )

            "openNativeBrowserWithURL" -> {
                if (arguments == null) {
                    return
                }
                try {
                    val params = JSONObject(arguments)
                    // "url" is checked first, so an object with both "url" and "id" opens the
                    // browser.
                    if (params.has("url")) {
                        listener.openNativeBrowser(params.optString("url"))
                    } else if (params.has("id")) {
                        Log.v("NEVER_CALLED?", params.toString())
                    }
                } catch (exception: JSONException) {
                    appHost.logger().captureException(exception)
                }
            }

            "enableAutofillPopup" -> listener.enableAutofillPopup()
            "disableAutofillPopup" -> listener.disableAutofillPopup()
            "disableAutoCapturing" -> listener.disableAutoCapturing()
            "enableAutoCapturing" -> listener.enableAutoCapturing()
            "enableAutoFill" -> listener.enableAutoFill()
            "shareLoginCredentials" -> {
                if (arguments == null) {
                    listener.shareLoginCredentials(null)
                    return
                }
                // optString turns missing keys into "", so the Login may hold empty strings. For
                // example, {"username":"a","password":"b"} with no salt yields Login("a","b") and
                // skips storeCryptoKeysCallback. A parse failure reports null, the same as absent
                // arguments.
                try {
                    val jsonObject = JSONObject(arguments)
                    val username = jsonObject.optString("username")
                    val password = jsonObject.optString("password")
                    val loginCredentials = Login(username, password)
                    val salt = jsonObject.optString("salt")
                    if (salt.isNotEmpty()) {
                        val key = AuthToken(salt)
                        storeCryptoKeysCallback?.invoke(key)
                    }
                    listener.shareLoginCredentials(loginCredentials)
                    shareCredentialsCallback?.invoke(loginCredentials)
                } catch (exception: JSONException) {
                    appHost.logger().captureException(exception)
                    listener.shareLoginCredentials(null)
                }
            }

            "downloadFile" -> {
                if (arguments == null) {
                    appHost.logger().captureMessage("No data provided for download file.")
                    return
                }
                // Catches any Exception, not just JSONException, so a failure inside FilePayload
                // or listener.downloadFile is also logged instead of propagating out of the posted
                // Runnable.
                try {
                    val fileData = JSONObject(arguments)
                    val url = fileData.optString("data")
                    val name = fileData.optString("fileName")
                    val type = fileData.optString("fileType")
                    val file = FilePayload(url, name, type)
                    listener.downloadFile(file)
                } catch (exception: Exception) {
                    appHost.logger().captureException(exception)
                }
            }

            "disableAutoFill" -> listener.disableAutoFill()
            "disableBiometry" -> listener.disableBiometry()
            "enableBiometry" -> handleMasterPassword(arguments, enableBiometryCallback)
            "changePin" -> handleMasterPassword(arguments, changePinCallback)
            "updateAccounts" -> {
                val accountsJson = arguments ?: return
                try {
                    // Decodes with kotlinx.serialization using the shared JsonProvider
                    // configuration; any decode error is logged and accountsCallback is not
                    // called.
                    val wrapper = JsonProvider.json.decodeFromString<AutoFillData>(accountsJson)
                    accountsCallback?.invoke(wrapper.accounts)
                } catch (e: Exception) {
                    appHost.logger().captureException(e)
                }
            }

            "invitationSynced" -> {
                try {
                    // The array is parsed only to check that it is valid JSON; the listener
                    // receives none of its contents.
                    val sortedInvitations = JSONArray(arguments ?: return)
                    val invitationCount = sortedInvitations.length()
                    listener.invitationSynced()
                } catch (exception: JSONException) {
                    appHost.logger().captureException(exception)
                }
            }

            "tryToCloseApp" -> listener.closeApp()
            "scheduleNotification" -> {
                try {
                    val data = JSONObject(arguments ?: return)
                    val title = data.optString("title")
                    val message = data.optString("content")
                    // optLong yields 0 when "at" is missing or not numeric.
                    val triggerInMinutes = data.optLong("at")
                    val userInfo = data.optJSONObject("userInfo")
                    var uri = ""
                    if (userInfo != null) {
                        uri = userInfo.optString("redirectUrl")
                    }
                    scheduleNotificationCallback?.invoke(
                        title, message, triggerInMinutes, uri
                    )
                } catch (exception: JSONException) {
                    appHost.logger().captureException(exception)
                }
            }

            "clipboardCopy" -> {
                if (arguments != null) {
                    try {
                        val clipboard = JSONObject(arguments)
                        val text = clipboard.optString("text")
                        // A missing "clear" key is passed to the listener as 0.
                        val clearMs = clipboard.optLong("clear")
                        listener.clipboardCopy(text, clearMs)
                    } catch (exception: JSONException) {
                        appHost.logger().captureException(exception)
                    }
                }
            }

            "removeAllNotifications" -> removeAllNotificationsCallback?.invoke()
            "removeNotification" -> {
                try {
                    val notificationParameters = JSONObject(arguments ?: return)
                    // optInt yields 0 when "id" is missing, so the arguments {} remove
                    // notification 0.
                    val notificationId = notificationParameters.optInt("id")
                    removeNotificationCallback?.invoke(notificationId)
                } catch (exception: JSONException) {
                    appHost.logger().captureException(exception)
                }
            }

            "clientLogout" -> {
                listener.clientLogout()
                clientLogoutCallback?.invoke()
            }

            "changeLocale" -> try {
                val result = JSONObject(arguments ?: return)
                val newLocale = result.optString("locale")
                listener.changeLocale(newLocale)
            } catch (exception: JSONException) {
                appHost.logger().captureException(exception)
            }

            "storeCryptoKeys" -> {
                if (arguments == null) {
                    return
                }
                try {
                    val encryptionData = JSONObject(arguments)
                    val key = encryptionData.optString("salt")
                    if (key.isNotEmpty()) {
                        val cryptoKey = AuthToken(key)
                        storeCryptoKeysCallback?.invoke(cryptoKey)
                    }
                } catch (exception: JSONException) {
                    appHost.logger().captureException(exception)
                }
            }

            "loginFailed" -> listener.loginFailed()
            "uiReady" -> {
                // Nothing to do.
            }

            "tfaIsRequired" -> listener.tfaIsRequired()

            else -> {
                // For an unknown name, a TypeError is thrown inside the page. JSONObject.quote
                // makes the message a valid JS string literal, so "foo" becomes throw new
                // TypeError("[foo] native command does not exist");. The error arises in a later
                // evaluation, not in the page's original call.
                val message =
                    "throw new TypeError(" + JSONObject.quote(
                        String.format("[%s] native command does not exist", commandName)
                    ) + ");"
                webView.evaluateJavascript(message) { }
            }
        }
    }

    @JavascriptInterface
    fun executePromiseCommand(command: String, promiseId: String) {
        // Passes "" as data, so the two-argument form gets past dispatchPromiseCommand's null
        // check.
        val work = Runnable { dispatchPromiseCommand(command, promiseId, "") }
        Handler(Looper.getMainLooper()).post(work)
    }

    @JavascriptInterface
    fun executePromiseCommand(command: String, promiseId: String, data: String) {
        val work = Runnable { dispatchPromiseCommand(command, promiseId, data) }
        Handler(Looper.getMainLooper()).post(work)
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the added escapes are not doubled in
     * turn. For example, a'b becomes redirectTo=a\'b. The route is not URL-encoded.
     */
    fun redirectToRoute(route: String) {
        // Escape the route so it cannot leave the single-quoted JavaScript string
        val safeRoute = route.replace("\\", "\\\\").replace("'", "\\'")
        val formatted = String.format("window.location.hash = '/redirect-mobile?redirectTo=%s'", safeRoute)
        webView.evaluateJavascript(formatted, null)
    }

    /**
     * Every branch hands the client and promiseId to a coroutine block. The runBlocking branches
     * block the main thread until the block finishes. The MainScope().launch branches return at
     * once and run the block later on the main dispatcher.
     */
    fun dispatchPromiseCommand(
        commandName: String,
        promiseId: String,
        data: String?
    ) {
        // Rejects with "Data returned null." before looking at the command name, so no branch ever
        // sees null data.
        if (data == null) {
            rejectPromise(promiseId, "Data returned null.")
            return
        }
        when (commandName) {
            "getTfaCodeFromClipboard" -> try {
                val promise: suspend CoroutineScope.() -> Unit = { promiseGetTfaFromClipboard(this@NativeBridgeClient, promiseId) }
                runBlocking(block = promise)
            } catch (ex: Exception) {
                appHost.logger().captureException(ex)
            }

            "setDiagnostics" -> {
                val promise: suspend CoroutineScope.() -> Unit = { SetDiagnosticsPromise(data, this@NativeBridgeClient, promiseId) }
                runBlocking(block = promise)
            }

            "getInstallUUID" -> {
                val promise: suspend CoroutineScope.() -> Unit = { promiseGetInstallUuid(this@NativeBridgeClient, promiseId) }
                runBlocking(block = promise)
            }

            "handleSSOWindow" -> {
                val promise: suspend CoroutineScope.() -> Unit = { promiseHandleSsoWindow(data, this@NativeBridgeClient, promiseId) }
                MainScope().launch(block = promise)
            }

            "scanQrCode" -> {
                val promise: suspend CoroutineScope.() -> Unit = { ScanQrCodePromise(this@NativeBridgeClient, promiseId) }
                MainScope().launch(block = promise)
            }

            "getCapturedAccount" -> {
                val promise: suspend CoroutineScope.() -> Unit = { promiseGetCapturedAccount(this@NativeBridgeClient, promiseId) }
                runBlocking(block = promise)
            }

            "captureAccountFinished" -> {
                val promise: suspend CoroutineScope.() -> Unit = { promiseCaptureAccountFinished(this@NativeBridgeClient, promiseId) }
                runBlocking(block = promise)
            }

            "setScreenshotEnabled" -> {
                // ScreenshotTask is passed directly as the block; outside a lambda, `this` already
                // refers to the client.
                val promise = ScreenshotTask(data, this, promiseId)
                runBlocking(block = promise)
            }

            "isDeviceSecure" -> {
                val promise: suspend CoroutineScope.() -> Unit = { DeviceSecurePromise(this@NativeBridgeClient, promiseId) }
                runBlocking(block = promise)
            }

            "isRooted" -> {
                val promise: suspend CoroutineScope.() -> Unit = { RootedPromise(this@NativeBridgeClient, promiseId) }
                runBlocking(block = promise)
            }

            "getLocale" -> try {
                val promise: suspend CoroutineScope.() -> Unit = { promiseGetLocale(this@NativeBridgeClient, promiseId) }
                runBlocking(block = promise)
            } catch (ex: Exception) {
                appHost.logger().captureException(ex)
            }

            "getMobileSettings" -> try {
                val promise: suspend CoroutineScope.() -> Unit = { promiseGetMobileSettings(this@NativeBridgeClient, promiseId) }
                MainScope().launch(block = promise)
            } catch (ex: Exception) {
                appHost.logger().captureException(ex)
            }

            else -> {
                // The first adapter whose getCommandNames contains the name wins, so adapter order
                // settles names that appear more than once. If nothing matches and
                // fallbackRouter.listener is null, this method never answers the promise.
                for (adapter in fallbackRouter.adapters) {
                    if (adapter.getCommandNames().contains(commandName)) {
                        val coroutine =
                            HandleAdapterCommandsCoroutine(
                                adapter,
                                commandName,
                                promiseId,
                                data
                            )
                        MainScope().launch(block = coroutine)
                        return
                    }
                }
                val listener = fallbackRouter.listener
                if (listener != null) {
                    val errorMsg = "Not found"
                    listener.invoke(promiseId, errorMsg)
                }
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        appHost.logPageFinished()
        // The bundled index page is skipped. The first other URL to finish triggers onPageLoaded,
        // and later navigations do not.
        if (!pageLoaded && url != "https://appassets.androidplatform.net/assets/webapp/index.html") {
            pageLoaded = true
            listener.onPageLoaded(url)
        }
        super.onPageFinished(view, url)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest
    ): WebResourceResponse? {
        val uri = request.url
        // The loader returns null for URLs outside its asset path, and the WebView then loads them
        // normally.
        val response = assetLoader.shouldInterceptRequest(uri)

        val url = request.url.toString()
        // The test is on the whole URL string, so /assets/app.js gets text/javascript. Any URL
        // whose query string happens to end in js also matches, as long as the loader served it.
        if (url.endsWith("js") && response != null) {
            response.mimeType = "text/javascript"
        }

        return response
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // A mailto link goes to the system through ACTION_VIEW. True is returned even when no
        // activity handles it, so the WebView never tries to navigate to mailto itself. Every
        // other URL returns false and the WebView loads it.
        return if (url.startsWith("mailto:")) {
            val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                view.context.startActivity(mIntent)
            } catch (exception: ActivityNotFoundException) {
                appHost.logger().captureException(exception)
            }
            true
        } else {
            false
        }
    }

    fun resolvePromise(
        promiseId: String,
        value: String?
    ) {
        // promiseId is quoted with JSONObject.quote into a JS string literal, and value goes
        // through JsonStringEscaper, forming the second argument to resolvePromiseById.
        val code =
            "window.SPBridge.resolvePromiseById(" + JSONObject.quote(promiseId) + ", " + JsonStringEscaper.escape(
                value
            ) + ")"

        // ResolveCallback receives the evaluation result for this promiseId.
        webView.evaluateJavascript(code.trimIndent(), ResolveCallback(promiseId))
    }

    fun rejectPromise(
        promiseId: String,
        error: String?
    ) {
        // Built the same way as in resolvePromise, but calls rejectPromiseById with the escaped
        // error.
        val code =
            "window.SPBridge.rejectPromiseById(" + JSONObject.quote(promiseId) + ", " + JsonStringEscaper.escape(
                error
            ) + ")"

        // Uses ReleaseCallback rather than ResolveCallback to receive the evaluation result for
        // this promiseId.
        webView.evaluateJavascript(code.trimIndent(), ReleaseCallback(promiseId))
    }
}
