/*
 * Forwards the screenshot setting to the component's listener; does nothing when no listener is
 * set.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

internal class ScreenshotSettingHandler(private val pinComponent: PasswordManagerComponentWithPin) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        pinComponent.enableScreenshotListener?.invoke(isEnabled)
    }
}
