/*
 * Syncs the PIN screen's settings button with the current options; it touches views, so it must
 * run on the main thread.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

/**
 * Brings the PIN screen up to date with the options: its settings button shows when they say so.
 */
class RefreshPinScreenTask(private val pinComponent: PasswordManagerComponentWithPin) {
    suspend fun run() {
        pinComponent.viewBinding.pinScreen.setSettingsVisibility(pinComponent.options.isSettingsVisible())
    }
}
