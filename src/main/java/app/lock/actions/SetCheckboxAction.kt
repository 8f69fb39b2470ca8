package app.lock.actions

import app.pin.PinSettingsDialog

class SetCheckboxAction(
    private val view: PinSettingsDialog,
    private val checked: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Throws NullPointerException when the dialog's binding is null.
        view.binding!!.checkbox.isChecked = checked
    }
}
