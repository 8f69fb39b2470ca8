package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponent

class ScreenshotListenerForwarder(
    private val component: PasswordManagerComponent,
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        // When no screenshot listener is registered, the flag is dropped.
        component.enableScreenshotListener?.invoke(isEnabled)
    }
}
