package app.lock.actions

import app.pin.PinSettingsDialog

class ResetViewAction(
    private val view: PinSettingsDialog,
) : () -> Unit {
    override fun invoke() {
        // Closes the dialog; dismissing one that is already closing does nothing.
        view.dismiss()
    }
}
