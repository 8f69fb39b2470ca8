/*
 * Implementers supply the abstract members. errorReporter and logger both return errorHandler, so
 * one override changes all three.
 */
package options

import core.ErrorHandler
import notifications.NotificationConfig

/**
 * The part of the options that encrypted storage needs: prepare alone.
 */
interface SdkOptions {
    /**
     * Gets the encrypted storage ready; called before cryptor_prefs is opened.
     */
    fun prepare()
}

/**
 * The app's options, handed to the components, the bridge and the PIN module. The error reporter
 * also goes by the names its callers use.
 */
interface AutoFillOptions : SdkOptions {
    fun errorHandler(): ErrorHandler
    fun errorReporter() = errorHandler()
    fun logger() = errorHandler()

    fun isDebugMode(): Boolean
    fun isSettingsVisible(): Boolean
    fun versionName(): String
    fun logPageFinished()

    fun notificationConfig(): NotificationConfig
}
