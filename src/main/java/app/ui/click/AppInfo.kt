package app.ui.click

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.byepass.android.R
import logging.ErrorLoggerProvider
import notifications.NotificationConfig
import options.AutoFillOptions

/**
 * The app's options. Debug mode is the app's debuggable flag; the PIN screen's settings are shown
 * in debug mode only.
 */
class AppInfo(private val context: Context) : AutoFillOptions {

    /** Encrypted storage needs no step before it opens: its keys are made on first use. */
    override fun prepare() {}

    override fun errorHandler() = ErrorLoggerProvider

    override fun isDebugMode() = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun isSettingsVisible() = isDebugMode()

    override fun versionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    override fun logPageFinished() {
        Log.d("WebView", "page finished")
    }

    override fun notificationConfig() =
        NotificationConfig("reminders", context.getString(R.string.app_name), android.R.drawable.ic_popup_reminder)
}
