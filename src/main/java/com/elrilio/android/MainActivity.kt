/*
 * Hosts a PIN-gated password manager whose interface is a web app running in a WebView. onCreate
 * builds the whole view tree, configures the WebView, exposes the JavaScript bridge and attaches
 * action handlers to the PIN screen, the autofill view and an optional debug overlay. Only after
 * that does it handle the launch intent. Incoming intents become a route, a capture request, an
 * SSO completion or a PIN reset on passwordManagerComponent. onPause and onResume share
 * lastTimestamp and the pending SSO continuation to decide whether to re-lock, cancel SSO or
 * resume, and back presses are forwarded to the web app.
 */
package com.elrilio.android

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import auth.AuthTokens
import app.ui.click.AppInfo
import app.ui.click.ScreenClickListener
import app.ui.click.InAppUpdater
import app.ui.click.ReviewPrompter
import appupdate.InAppUpdateCompleteListener
import appupdate.InAppUpdateFailureListener
import webview.bridge.EnvironmentCallback
import webview.bridge.RejectPromiseLambda
import webview.bridge.ResolvePromiseLambda
import webview.bridge.NativeBridgeClient
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.tasks.TaskExecutors
import com.byepass.android.R
import com.byepass.android.databinding.ActivityMainBinding
import com.elrilio.android.sdk.PasswordManagerComponentWithPin
import com.elrilio.android.sdk.databinding.PasswordManagerComponentWithPinBinding
import com.elrilio.android.sdk.ui.views.PinScreen
import com.scottyab.rootbeer.RootBeer
import navigation.Routes
import app.pin.ComponentActionListener
import app.pin.LayoutClickListener
import app.pin.DialogActionListener
import app.pin.FragmentClickListener
import app.pin.InputClickListener
import app.pin.ScreenActionListener
import app.pin.DebugOverlay
import app.pin.SettingsClickListener
import app.pin.RegionSelectionListener
import app.pin.PrefsDumpClickListener
import app.pin.NotificationClickListener
import device.DeviceHelper
import io.sentry.Sentry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import core.BuildInfo
import notifications.NotificationScheduler
import notifications.LocalNotification
import pin.PinModule
import app.lock.actions.AccountsLoadedHandler
import app.lock.actions.BiometryEnabledForwarder
import app.lock.actions.CancelNotificationAction
import app.lock.actions.CancelNotificationsAction
import app.lock.actions.CheckWebViewSupportCoroutine
import app.lock.actions.ClearActivityResultsAction
import app.lock.actions.ClearCacheAction
import pinflow.ChangePinAction
import pinflow.CloseAutoFillAction
import app.lock.actions.CreatePinRequestHandler
import app.lock.actions.CredentialsSaver
import app.lock.actions.CryptoKeysSaver
import pinflow.EnableAutoFillAction
import pinflow.LogoutRequestHandler
import app.lock.actions.MasterPasswordForwarder
import app.lock.actions.NoOpAction
import app.lock.actions.NotifyListenerAction
import app.lock.actions.OpenVerifyPinTask
import app.lock.actions.PinConfirmedHandler
import app.lock.actions.PinScreenRefresher
import app.lock.actions.PinSubmitHandler
import app.lock.actions.ReminderScheduler
import app.lock.actions.ResetPinStateAction
import app.lock.actions.ScreenshotSettingHandler
import app.lock.actions.ShowPinSettingsAction
import pinflow.SkipAutoFillAction
import prefs.AppPreferences
import utils.AppWebChromeClient
import utils.LocaleHelper

/**
 * Serves as the component's Listener, so it answers calls for QR scanning, root checks, web view
 * load and autofill completion. The listener is assigned only at the end of onCreate, so none of
 * these callbacks reach the activity before wiring is complete.
 */
class MainActivity : AppCompatActivity(), PasswordManagerComponentWithPin.Listener {

    /**
     * Assigned in onCreate and used again in onResume and onDestroy, so those methods rely on
     * onCreate having run first.
     */
    lateinit var inAppUpdate: InAppUpdater

    lateinit var viewBinding: ActivityMainBinding

    /**
     * Registered in onCreate. qrCodeScanCallback is replaced on every scanQrCode call, and the
     * registered result lambda invokes whichever callback is current; while it is null, a result
     * is dropped.
     */
    lateinit var qrCodeScanLaunchResult: ActivityResultLauncher<Intent>
    var qrCodeScanCallback: ((ActivityResult) -> Unit)? = null

    /**
     * Runs on the main thread and is cancelled in onDestroy, so the telemetry coroutine from
     * onWebViewLoaded cannot outlive the activity.
     */
    val scope: CoroutineScope = MainScope()

    /**
     * Wraps the base context before any resources are resolved, so the stored language applies to
     * the whole activity; an empty language keeps the system locale.
     */
    override fun attachBaseContext(base: Context) {
        val language = LocaleHelper.getLanguage(base)
        val localeUpdatedContext = if (language.isNotEmpty()) {
            LocaleHelper.createLocalizedContext(base, language)
        } else base
        super.attachBaseContext(localeUpdatedContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appInfo = AppInfo(applicationContext)

        inAppUpdate = InAppUpdater(this, appInfo)

        viewBinding = ActivityMainBinding.inflate(layoutInflater)

        // The setting is written with commit = true, so it is on disk synchronously before the
        // window flag changes. FLAG_SECURE is set whenever screenshots are disabled.
        viewBinding.passwordManagerComponent.enableScreenshotListener = { enabled ->
            AppPreferences.get(applicationContext).edit(commit = true) {
                putBoolean("screenshotEnabled", enabled)
            }
            if (enabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }

        // Applies the same rule at startup from the stored value. The default is false, so with
        // nothing stored the window starts with FLAG_SECURE set.
        val screenshotEnabled = AppPreferences.get(applicationContext).getBoolean("screenshotEnabled", false)
        if (screenshotEnabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }


        setContentView(viewBinding.root)

        val pinComponent = viewBinding.passwordManagerComponent
        // This second AppInfo is the options object shared by the pin component, the web view
        // host, the bridge and the reminder scheduler; the earlier appInfo goes only to
        // InAppUpdater.
        val pinOptions = AppInfo(applicationContext)
        pinComponent.options = pinOptions
        pinComponent.mainActivity = this@MainActivity

        // The pin component's inner layout is inflated and assigned here, before anything else
        // touches it. All later wiring reaches the pin screen, the autofill view and the inner
        // password manager through this binding.
        val pinBinding = PasswordManagerComponentWithPinBinding.inflate(LayoutInflater.from(pinComponent.context))
        pinComponent.viewBinding = pinBinding

        // Set up the web view that hosts the bundled web app
        val passwordManager = pinBinding.passwordManagerComponent
        passwordManager.options = pinOptions
        val notificationScheduler = NotificationScheduler(passwordManager.context.applicationContext)
        passwordManager.webView = WebView(passwordManager.context)
        passwordManager.webInterface = NativeBridgeClient(passwordManager.webView, pinOptions)
        passwordManager.deviceHelper = DeviceHelper(passwordManager.context)
        passwordManager.addView(passwordManager.webView)

        val webInterface = passwordManager.webInterface
        webInterface.listener = pinComponent
        val webView = webInterface.webView
        // JavaScript and DOM and database storage are enabled for the web app. File and content
        // access and file-URL cross-access are off, mixed content is refused, and the cache is
        // bypassed.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webView.settings.allowFileAccess = false
        webView.settings.allowContentAccess = false
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.webChromeClient = AppWebChromeClient()

        val promiseResolver = webInterface.promiseResolver
        promiseResolver.webView = webInterface.webView
        // Two objects become visible to page JavaScript: the promise resolver as
        // NativePromiseResolver and the bridge as Android. The web app calls them by these names,
        // so renaming either breaks those calls.
        webInterface.webView.addJavascriptInterface(promiseResolver, "NativePromiseResolver")
        webInterface.webView.addJavascriptInterface(webInterface, "Android")

        // The three adapters must be added before the loop, because the loop gives resolve and
        // reject handlers only to adapters already in the list. Both handlers wrap webInterface,
        // so results return to the page through the bridge; the router itself reports through the
        // reject handler.
        val pluginRegistry = webInterface.fallbackRouter
        val plugins = arrayListOf(webInterface.cryptoAdapter, webInterface.biometryHelper, webInterface.notificationHelper)
        val resolveHandler = ResolvePromiseLambda(webInterface)
        val rejectHandler = RejectPromiseLambda(webInterface)
        pluginRegistry.adapters.addAll(plugins)
        pluginRegistry.listener = rejectHandler
        for (plugin in pluginRegistry.adapters) {
            plugin.resolveListener = resolveHandler
            plugin.rejectListener = rejectHandler
        }
        // The bridge is made the WebViewClient before loadUrl, so it receives the first page's
        // load events; the page is the web app bundled in the app's assets.
        webInterface.webView.webViewClient = webInterface
        webInterface.webView.loadUrl("https://appassets.androidplatform.net/assets/webapp/index.html")

        // Each callback is a handler object the bridge invokes when the web app requests that
        // action. The notification handlers share one NotificationScheduler, and the reminder
        // handler also receives pinOptions.
        passwordManager.webInterface.accountsCallback = AccountsLoadedHandler(passwordManager)
        passwordManager.webInterface.shareCredentialsCallback = CredentialsSaver(passwordManager)
        passwordManager.webInterface.storeCryptoKeysCallback = CryptoKeysSaver(passwordManager)
        passwordManager.webInterface.changePinCallback = MasterPasswordForwarder(passwordManager)
        passwordManager.ssoListener = ChangePinAction(pinComponent)
        passwordManager.webInterface.clientLogoutCallback = ClearCacheAction(passwordManager)
        passwordManager.webInterface.onClearActivityResults = ClearActivityResultsAction(pinComponent)
        passwordManager.webInterface.onNotifyListener = NotifyListenerAction(pinComponent)
        passwordManager.webInterface.removeNotificationCallback = CancelNotificationAction(notificationScheduler)
        passwordManager.webInterface.removeAllNotificationsCallback = CancelNotificationsAction(notificationScheduler)
        passwordManager.webInterface.scheduleNotificationCallback = ReminderScheduler(notificationScheduler, pinOptions)

        // Wire the pin component to the password manager and pin screen
        pinComponent.viewBinding.passwordManagerComponent.enableScreenshotListener =
            ScreenshotSettingHandler(pinComponent)
        pinComponent.scope.launch(block = CheckWebViewSupportCoroutine(pinComponent))
        // onPause calls pinModule.savedUsername(), so pinModule must be set here before the first
        // pause.
        pinComponent.pinModule = PinModule(pinComponent.context, pinComponent.options)
        pinComponent.viewBinding.passwordManagerComponent.enableBiometryListener =
            PinConfirmedHandler(pinComponent)
        pinComponent.viewBinding.passwordManagerComponent.logoutListener = ResetPinStateAction(pinComponent)
        pinComponent.viewBinding.pinScreen.resetListener = PinScreenRefresher(pinComponent)
        // The builder makes an indeterminate progress dialog that neither the back key nor an
        // outside tap can dismiss.
        pinComponent.progressDialogBuilder = MaterialDialog.Builder(pinComponent.context)
            .progress(true, 0)
            .cancelable(false)
            .canceledOnTouchOutside(false)
        pinComponent.viewBinding.pinScreen.logoutListener = LogoutRequestHandler(pinComponent)
        pinComponent.viewBinding.pinScreen.verifyPinListener = PinSubmitHandler(pinComponent)
        val pinScreen = pinComponent.viewBinding.pinScreen
        pinScreen.logoClickListener = NoOpAction()
        pinComponent.viewBinding.pinScreen.createPinListener = CreatePinRequestHandler(pinComponent)
        pinComponent.viewBinding.pinScreen.settingsButtonListener = ShowPinSettingsAction(pinComponent)

        val componentBinding = pinComponent.viewBinding
        val enableAutoFillView = componentBinding.enableAutoFillView
        enableAutoFillView.enableListener = EnableAutoFillAction(pinComponent)
        enableAutoFillView.skipListener = SkipAutoFillAction(pinComponent)
        enableAutoFillView.textListener = CloseAutoFillAction(pinComponent)
        // Settings visibility is read once from options at creation time.
        val settingsVisible = pinComponent.options.isSettingsVisible()
        componentBinding.pinScreen.setSettingsVisibility(settingsVisible)
        // The inflated pin layout is attached only after every listener on it has been set.
        pinComponent.addView(pinComponent.viewBinding.root)

        // The overlay is built only when options report debug mode, and it is added last, so it
        // sits above the pin layout. Each listener class receives a target and an integer that
        // selects its action.
        if (pinComponent.options.isDebugMode()) {
            val debugView = DebugOverlay(pinComponent.context)
            val debugComponent = pinComponent.viewBinding.passwordManagerComponent
            val debugOptions = pinComponent.options
            debugView.pwmComponent = debugComponent
            // The spinner lists every entry of Routes.all, with the standard platform spinner
            // layouts.
            val adapter = ArrayAdapter(debugView.context, android.R.layout.simple_spinner_item, Routes.all)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            debugView.viewBinding.routesSpinner.adapter = adapter
            debugView.viewBinding.routesSpinner.onItemSelectedListener = RegionSelectionListener(debugView)
            debugView.viewBinding.logoutButton.setOnClickListener(DialogActionListener(debugComponent, 0))
            debugView.viewBinding.hidePinScreen.setOnClickListener { debugView.onPasswordManagerClick(it) }
            debugView.viewBinding.testOauth.setOnClickListener(ComponentActionListener(debugComponent, 0))
            debugView.viewBinding.emulateBackButton.setOnClickListener(LayoutClickListener(debugComponent, 0))
            debugView.viewBinding.getSharedPrefKeys.setOnClickListener(PrefsDumpClickListener(debugView, debugOptions))
            debugView.viewBinding.loginButton.setOnClickListener(SettingsClickListener(debugView, 2))
            debugView.viewBinding.resumeWebView.setOnClickListener(ScreenActionListener(debugComponent, 1))
            debugView.viewBinding.isLoggedIn.setOnClickListener(InputClickListener(debugView, 1))
            debugView.viewBinding.getCurrentScreen.setOnClickListener(FragmentClickListener(debugView, 2))
            debugView.viewBinding.resetReviewCount.setOnClickListener(DialogActionListener(debugView, 1))
            debugView.viewBinding.setRegionUS.setOnClickListener(SettingsClickListener(debugView, 0))
            debugView.viewBinding.setPairingId.setOnClickListener(ScreenActionListener(debugView, 0))
            debugView.viewBinding.masterPasswordButton.setOnClickListener(InputClickListener(debugView, 0))
            debugView.viewBinding.isLoginTokenAvailable.setOnClickListener(FragmentClickListener(debugView, 1))
            // The schedule button uses this fixed test notification, with timestamp 0L and route
            // "/settings".
            val testReminder = LocalNotification("Title", "Content", 0L, "/settings")
            debugView.viewBinding.scheduleNotification.setOnClickListener(
                NotificationClickListener(debugView, testReminder, debugOptions)
            )
            debugView.updateRootMock()
            debugView.viewBinding.rootEmulator.setOnClickListener(SettingsClickListener(debugView, 1))
            debugView.viewBinding.hidePinScreen.setOnClickListener(ScreenClickListener(pinComponent, 1))
            pinComponent.addView(debugView)
        }

        viewBinding.passwordManagerComponent.setActivityResultHandler(this)

        // Runs only after the component is fully wired, because handleIntent writes to its fields.
        handleIntent(intent)

        // The result lambda forwards the result to whatever qrCodeScanCallback holds at that
        // moment.
        qrCodeScanLaunchResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> qrCodeScanCallback?.invoke(result) }

        viewBinding.passwordManagerComponent.listener = this
    }

    fun handleIntent(intent: Intent) {
        val autoFillLogin = intent.getBooleanExtra("AUTO_FILL_LOGIN", false)
        val handleLogout = intent.getBooleanExtra("HANDLE_LOGOUT", false)

        // Only the app's own notifications carry a route: the PendingIntent beside it can only
        // have been made by this app.
        val redirectUrl = intent.getStringExtra("redirectUrl")
            .takeIf { intent.getParcelableExtra<PendingIntent>("sender")?.creatorPackage == packageName }

        val accountUrl = intent.getStringExtra("accountUrl")
        val username = intent.getStringExtra("username")
        val password = intent.getStringExtra("password")

        // With no data, this becomes the string "null", so the SSO prefix check below needs no
        // null handling.
        val uriData = intent.data?.toString() ?: "null"

        viewBinding.passwordManagerComponent.apply {
            urlFromIntent = redirectUrl
        }

        viewBinding.passwordManagerComponent.apply {
            loginFromAutoFill = autoFillLogin
        }

        // When an SSO redirect prefix is pending and the incoming URI starts with it, the
        // suspended SSO call resumes with the full URI. Both fields are cleared at once; otherwise
        // onResume would also try to fail the same continuation, and a continuation resumed twice
        // throws IllegalStateException.
        if (viewBinding.passwordManagerComponent.ssoRedirectUrl != null) {
            if (uriData.startsWith(viewBinding.passwordManagerComponent.ssoRedirectUrl!!)) {
                viewBinding.passwordManagerComponent.ssoContinuation?.resume(uriData)
                viewBinding.passwordManagerComponent.ssoContinuation = null
                viewBinding.passwordManagerComponent.ssoRedirectUrl = null
            }
        }

        if (handleLogout) {
            viewBinding.passwordManagerComponent.resetPinFlow()
        }

        //  If we have these we are requesting a capture
        if (password != null && accountUrl != null) {
            viewBinding.passwordManagerComponent.apply {
                fromCaptureFlow = true

                capturedAccount = AuthTokens(
                    accessToken = username ?: "",
                    refreshToken = password,
                    idToken = accountUrl
                )

                urlFromIntent = "/account-details"
            }

        }

        if (intent.data != null) {
            try {
                val intentUri = intent.data.toString()
                val tokens = intentUri.split("//")
                val urlEndpoint = tokens[1]
                val tokens2 = urlEndpoint.split("?")
                val route = tokens2[0]

                // A disallowed route is only logged before the method returns, so urlFromIntent
                // keeps any value set earlier.
                if (!ALLOWED_ROUTES.contains("/$route")) {
                    Log.v("INVALID_ROUTE", intentUri)
                    return
                }

                viewBinding.passwordManagerComponent.apply {
                    urlFromIntent = urlEndpoint
                }
            } catch (e: Exception) {
                Log.e("Exception", e.message, e)
                if (Sentry.isEnabled()) Sentry.captureException(e)
            }
        }
    }

    /**
     * Android calls onNewIntent before onResume, so an SSO redirect is consumed here before
     * onResume can treat it as canceled. setIntent is not called, so getIntent() still returns the
     * launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        try {
            // SSO canceled
            if (viewBinding.passwordManagerComponent.ssoContinuation != null) {
                viewBinding.passwordManagerComponent.ssoContinuation?.resumeWithException(Exception("canceled"))
                viewBinding.passwordManagerComponent.ssoContinuation = null
                viewBinding.passwordManagerComponent.ssoRedirectUrl = null
            }

            // The success and failure listeners are each posted to the main thread and given the
            // shared InAppUpdater.
            inAppUpdate.appUpdateManager.appUpdateInfo
                .addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    InAppUpdateCompleteListener(inAppUpdate, 6)
                )

            inAppUpdate.appUpdateManager.appUpdateInfo
                .addOnFailureListener(
                    TaskExecutors.MAIN_THREAD,
                    InAppUpdateFailureListener(inAppUpdate, 8)
                )

            // Any exception from SSO cancelation, the update check or the review prompt is caught,
            // so the lock decision below always runs.
            ReviewPrompter.requestReviewIfEligible(this)
        } catch (e: Exception) {
            Log.e("Exception", e.message, e)
            if (Sentry.isEnabled()) Sentry.captureException(e)
        }

        // onPause sets lastTimestamp, and 0 means no saved user, which skips the timeout. For
        // example, if the app was paused at time P, resuming after P + PIN_TIMEOUT_MILLIS calls
        // unlockWithPin and shows screen 3. Otherwise, outside SSO the preparing dialog is shown;
        // during SSO it shows screen 2, resumes the web view and launches PIN verification.
        val currentMillis = viewBinding.passwordManagerComponent.lastTimestamp
        val timeout = currentMillis + PasswordManagerComponentWithPin.PIN_TIMEOUT_MILLIS

        if (currentMillis > 0L && System.currentTimeMillis() > timeout) {
            viewBinding.passwordManagerComponent.apply {
                unlockWithPin()
                showScreen(3)
            }
        } else if (!viewBinding.passwordManagerComponent.ssoInProgress) {
            viewBinding.passwordManagerComponent.showPreparingDialog()
        } else {
            val pinComponent = viewBinding.passwordManagerComponent
            pinComponent.showScreen(2)
            pinComponent.viewBinding.passwordManagerComponent.notifyResume()
            pinComponent.scope.launch(block = OpenVerifyPinTask(pinComponent))
        }

    }

    /**
     * Screen 1 is shown on pause unless screen 3 is current, so the app's content is replaced
     * while in the background.
     */
    override fun onPause() {
        super.onPause()
        viewBinding.passwordManagerComponent.apply {
            if (currentScreen != 3) {
                showScreen(1)
            }

            // A timestamp is recorded only when a username is saved; otherwise 0L turns off the
            // timeout check in onResume.
            lastTimestamp = if (pinModule.savedUsername() != null) {
                System.currentTimeMillis()
            } else {
                0L
            }
        }
    }

    /**
     * When recreatePending is set, the flag is consumed and the WebView is kept. Otherwise the
     * WebView's host is emptied first and the WebView is then destroyed. The scope and the update
     * listener are released in both cases.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (viewBinding.passwordManagerComponent.recreatePending) {
            viewBinding.passwordManagerComponent.recreatePending = false
        } else {
            val passwordManager = viewBinding.passwordManagerComponent.viewBinding.passwordManagerComponent
            passwordManager.removeAllViews()
            passwordManager.webView.destroy()
        }
        scope.cancel()
        inAppUpdate.appUpdateManager.unregisterListener(inAppUpdate)
    }

    /**
     * Suspends until QrScanResultCallback resumes it. The result arrives later, through the
     * launcher registered in onCreate, so assigning the callback after launch still happens before
     * delivery.
     */
    override suspend fun scanQrCode(): String? = suspendCoroutine { continuation ->
        val scanIntent = Intent(this, QrCodeScannerActivity::class.java)
        qrCodeScanLaunchResult.launch(scanIntent)
        qrCodeScanCallback = QrScanResultCallback(continuation)
    }

    /**
     * Builds a new RootBeer checker on every call, so each call runs the checks again rather than
     * caching a result.
     */
    override fun isDeviceRooted(): Boolean {
        val rootBeer = RootBeer(applicationContext)
        return rootBeer.isRooted
    }

    /**
     * Returns the stored "screenshotEnabled" flag, defaulting to false.
     */
    override fun takeCapturedAccount(): Boolean {
        return AppPreferences.get(applicationContext).getBoolean("screenshotEnabled", false)
    }

    /**
     * In the capture flow, this injects a style element (first removing any existing one with the
     * same id), navigates to "/accounts", clears the capture state and finishes the task. It then
     * continues to the checks below. super.onBackPressed is never called, so back never finishes
     * the activity by default.
     */
    override fun onBackPressed() {
        if (viewBinding.passwordManagerComponent.fromCaptureFlow) {
            val webView = viewBinding.passwordManagerComponent.viewBinding.passwordManagerComponent.webView
              webView.evaluateJavascript(
                  "var style = document.createElement('style'); style.innerHTML = '.navigation-top-navbar-wrapper{ display: block; } .navigation-content{ height: reset; }'; style.id = 'android-navigation-disabler';if(!document.getElementById('android-navigation-disabler')){document.head.appendChild(style);}else{document.head.removeChild(document.getElementById(\"android-navigation-disabler\"));document.head.appendChild(style);}",
                  null
              )
            viewBinding.passwordManagerComponent.viewBinding.passwordManagerComponent.navigate("/accounts")
            viewBinding.passwordManagerComponent.fromCaptureFlow = false
            viewBinding.passwordManagerComponent.capturedAccount = null
            viewBinding.passwordManagerComponent.mainActivity.finishAndRemoveTask()
        }

        val pinScreen = viewBinding.passwordManagerComponent.viewBinding.pinScreen
        if (pinScreen.visibility == View.VISIBLE) {
            // On the PIN re-entry screen, back submits the current entry and resets the attempt
            // count instead of leaving.
            if (viewBinding.passwordManagerComponent.viewBinding.pinScreen.screenType == PinScreen.PinMode.REENTER) {
                viewBinding.passwordManagerComponent.viewBinding.pinScreen.onPinEntered()
                viewBinding.passwordManagerComponent.viewBinding.pinScreen.resetAttemptCount()
                return
            }
            if (viewBinding.passwordManagerComponent.returnToMain) {
                viewBinding.passwordManagerComponent.viewBinding.pinScreen.resetAttemptCount()
                viewBinding.passwordManagerComponent.viewBinding.pinScreen.clearKeyboard()
                viewBinding.passwordManagerComponent.showScreen(2)
                return
            }
        }

        // In every other case, back is passed to the web app through
        // window.callWhenNativeBackButton, and its result is ignored.
        viewBinding
            .passwordManagerComponent
            .viewBinding
            .passwordManagerComponent
            .webInterface
            .webView
            .evaluateJavascript("window.callWhenNativeBackButton()") {}
    }

    /**
     * Suspends until EnvironmentCallback resumes with BuildInfo from the page's
     * window.getTelemetryData(), then records the four values as Sentry tags. It runs on the
     * activity scope, so it is cancelled in onDestroy.
     */
    override fun onWebViewLoaded() {
        scope.launch {
            val webInterface = viewBinding.passwordManagerComponent.viewBinding.passwordManagerComponent.webInterface
            val buildInfo: BuildInfo = suspendCoroutine {
                webInterface.webView.evaluateJavascript("window.getTelemetryData()", EnvironmentCallback(it))
            }

            Sentry.setTag("webViewBranch", buildInfo.branch)
            Sentry.setTag("webViewEnvironment", buildInfo.environment)
            Sentry.setTag("webViewVersion", buildInfo.version)
            Sentry.setTag("apiVersion", buildInfo.schemaVersion.toString())
        }
    }

    /**
     * The action bar is hidden after creation; the safe call skips it when the theme provides
     * none.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.hide()
    }

    /**
     * The task is finished only in the capture flow, and the flag is cleared first; otherwise the
     * call only logs.
     */
    override fun onAutofillDone() {
        if (viewBinding.passwordManagerComponent.fromCaptureFlow) {
            viewBinding.passwordManagerComponent.fromCaptureFlow = false
            finishAndRemoveTask()
        }
        Log.d("Logout", "Handle  Logout")
    }

    /**
     * Entries carry a leading slash because handleIntent prefixes "/" to the parsed route, and
     * matching is exact, so "/login/extra" is rejected.
     */
    companion object {
        val ALLOWED_ROUTES = listOf(
            "/login",
            "/register",
        )
    }
}
