/*
 * Opens the PIN settings dialog and wires its view-created, cancel and checkbox callbacks.
 */
package app.lock.actions

import app.pin.PinSettingsDialog
import prefs.AppPreferences
import com.elrilio.android.sdk.PasswordManagerComponentWithPin

internal class ShowPinSettingsAction(private val pinComponent: PasswordManagerComponentWithPin) : () -> Unit {
    override fun invoke(): Unit {
        val pinSettings = PinSettingsDialog()
        // The stored diagnostics flag is read before showing and defaults to false when never
        // saved.
        val isDiagnosticActive = AppPreferences.get(pinComponent.context).getBoolean("isDiagnosticsEnabled", false)
        // The callbacks are assigned after show, so the dialog must read them only later, once its
        // view exists.
        pinSettings.show(pinComponent.mainActivity.supportFragmentManager, "PinScreenSettings")

        //Set the checkbox to last selected value.
        pinSettings.onViewCreatedCallback = SetCheckboxAction(pinSettings, isDiagnosticActive)

        //Reset.
        pinSettings.onCancelCallback = ResetViewAction(pinSettings)

        //Start or stop diagnostic.
        pinSettings.onCheckedChangeCallback = DiagnosticsToggleHandler(pinComponent)
    }
}
