package app.pin

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.byepass.android.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.byepass.android.databinding.PinSettingsBinding

/**
 * Dialog holding a cancel button and a checkbox, reporting through the callback properties below.
 */
class PinSettingsDialog : DialogFragment() {
    /**
     * [binding] will be null as long as [onCreateView] has not been called.
     */
    var binding: PinSettingsBinding? = null

    /**
     * Called when the dialog is cancelled or the cancel button is clicked.
     */
    var onCancelCallback: (() -> Unit)? = null

    /**
     * Called when the view is created and binding is initialized.
     */
    var onViewCreatedCallback: (() -> Unit)? = null

    /**
     * Called when the user clicks the checkbox, which will be one of true or false.
     */
    var onCheckedChangeCallback: ((Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.view_pin_screen_settings, container, false)

        // bind the views of the layout, failing with the id of the first one that is missing
        var missingViewId = R.id.cancelBtn
        val cancelButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.cancelBtn)
        if (cancelButton != null) {
            missingViewId = R.id.pinSettingsCheckbox
            val checkbox = ViewBindings.findChildViewById<MaterialCheckBox>(view, R.id.pinSettingsCheckbox)
            if (checkbox != null) {
                missingViewId = R.id.pinSettingsTitle
                if (ViewBindings.findChildViewById<TextView>(view, R.id.pinSettingsTitle) != null) {
                    // The layout root must be a ConstraintLayout; the title is checked for
                    // presence but not kept in the binding.
                    binding = PinSettingsBinding(view as ConstraintLayout, cancelButton, checkbox)

                    // dialog is null when the fragment is not shown as a dialog, and then these
                    // calls are skipped.
                    dialog?.setTitle("Pin screen settings")
                    dialog?.setCanceledOnTouchOutside(false)

                    // cancel button to close dialog
                    binding!!.cancelButton.setOnClickListener {
                        // dismiss() does not trigger onCancel, so the cancel callback runs once
                        // here.
                        onCancelCallback?.invoke()
                        dismiss()
                    }

                    binding!!.checkbox.setOnCheckedChangeListener { _, isChecked ->
                        onCheckedChangeCallback?.invoke(isChecked)
                    }

                    // Runs after binding is assigned, so the callback can read it.
                    onViewCreatedCallback?.invoke()

                    return binding!!.root
                }
            }
        }
        // missingViewId names the first lookup that returned null.
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCancel(dialog: DialogInterface) {
        onCancelCallback?.invoke()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
