/*
 * Supplies app-level values to the shared default options: debug mode from the manifest flag, the
 * installed version name, and the notification settings.
 */
package app.ui.click

import android.content.Context
import android.content.pm.ApplicationInfo
import com.byepass.android.R
import defaults.DefaultOptions
import notifications.NotificationConfig

/**
 * The app's options. Debug mode is the app's debuggable flag.
 */
class AppInfo(private val context: Context) : DefaultOptions() {

    /**
     * The infix and binds tighter than !=, so the flag is masked before the comparison.
     */
    override fun isDebugMode() = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun versionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    override fun notificationConfig() =
        NotificationConfig("reminders", context.getString(R.string.app_name), android.R.drawable.ic_popup_reminder)
}
