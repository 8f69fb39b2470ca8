package app.lock.actions

import app.pin.PinSettingsDialog

class ResetViewAction(
    private val view: PinSettingsDialog,
) : () -> Unit {
    override fun invoke() {
        // Clears both flags, leaving the dialog neither disabled nor enabled.
        view.updateState(disabled = false, enabled = false)
    }
}
