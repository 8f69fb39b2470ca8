/*
 * Supplies a fallback for every AutoFillOptions member. Because the class is open, a subclass can
 * override single members. Overriding isDebugMode also turns on isSettingsVisible.
 */
package defaults

import android.util.Log
import logging.ErrorLoggerProvider
import notifications.NotificationConfig
import options.AutoFillOptions

/**
 * Options for a component that is given none: no debug tools, errors to Sentry or the log.
 */
open class DefaultOptions : AutoFillOptions {

    /** Encrypted storage needs no step before it opens: its keys are made on first use. */
    override fun prepare() {}

    override fun errorHandler() = ErrorLoggerProvider

    override fun isDebugMode() = false

    /** The PIN screen's settings are shown in debug mode only. */
    override fun isSettingsVisible() = isDebugMode()

    override fun versionName() = ""

    override fun logPageFinished() {
        Log.d("WebView", "page finished")
    }

    /**
     * Reminders are posted on the channel with id reminders, using the platform's reminder icon.
     */
    override fun notificationConfig() = NotificationConfig("reminders", "Reminders", android.R.drawable.ic_popup_reminder)
}
