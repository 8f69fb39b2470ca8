/*
 * Saves the diagnostics flag to app preferences, then calls notifyResume on the bound component.
 */
package app.lock.actions

import androidx.core.content.edit
import prefs.AppPreferences
import com.elrilio.android.sdk.PasswordManagerComponentWithPin

class DiagnosticsToggleHandler(
    private val pinComponent: PasswordManagerComponentWithPin,
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        val preferences = AppPreferences.get(pinComponent.context)
        // commit = true writes synchronously, so the new value is stored before notifyResume runs.
        preferences.edit(commit = true) {
            putBoolean("isDiagnosticsEnabled", isEnabled)
        }

        pinComponent.viewBinding.passwordManagerComponent.notifyResume()
    }
}
