package options

import core.ErrorHandler
import notifications.NotificationConfig

interface SdkOptions {
    /**
     * Gets the encrypted storage ready; called before cryptor_prefs is opened.
     */
    fun prepare()
}

/**
 * The app's options, handed to the components, the bridge and the PIN module. The names below are
 * the ones the callers use for the same readiness call and the same error reporter.
 */
interface AutoFillOptions : SdkOptions {
    fun prepareBiometry() = prepare()
    fun ensureReady() = prepare()
    fun ensureLoaded() = prepare()
    fun configure() = prepare()
    fun getStorageConfig() = prepare()
    fun storageName() = prepare()

    fun errorHandler(): ErrorHandler
    fun errorReporter() = errorHandler()
    fun logger() = errorHandler()

    fun isDebugMode(): Boolean
    fun isSettingsVisible(): Boolean
    fun versionName(): String
    fun logPageFinished()

    fun notificationConfig(): NotificationConfig
    fun key() = notificationConfig()
}
