/*
 * Shows a prompt offering fingerprint authentication whose two buttons run caller-supplied
 * callbacks; cancelling the dialog runs the cancel callback too.
 */
package app.pin

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.byepass.android.R
import com.elrilio.android.sdk.ui.views.FormatTextView
import databinding.ViewEnableBiometryPromptBinding

class EnableBiometryDialogFragment : DialogFragment() {

    /**
     * Both callbacks are optional; when one is null, its button click or the cancel does nothing.
     */
    var onEnableCallback: (() -> Unit)? = null
    var onCancelCallback: (() -> Unit)? = null
    private lateinit var viewBinding: ViewEnableBiometryPromptBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated against the container without attaching, since the fragment framework adds the
        // returned view itself.
        val view = inflater.inflate(R.layout.view_enable_biometry_prompt, container, false)

        // Every view of the layout is required; a missing one is reported by its resource name
        fun <T : View> requireView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val cancelBtn = requireView<Button>(R.id.cancelBtn)
        val divider = requireView<View>(R.id.divider)
        val enableBtn = requireView<Button>(R.id.enableBtn)
        val imageView = requireView<ImageView>(R.id.imageView)
        val textView3 = requireView<FormatTextView>(R.id.textView3)
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        viewBinding = ViewEnableBiometryPromptBinding(view as LinearLayout, cancelBtn, enableBtn)

        // dialog is null when the fragment is not shown as a dialog, in which case both calls are
        // skipped.
        dialog?.setTitle("Fingerprint authentication")
        dialog?.setCanceledOnTouchOutside(false)

        // The listeners only invoke the callbacks; nothing here dismisses the dialog after a
        // click.
        viewBinding.enableBtn.setOnClickListener { onEnableCallback?.invoke() }
        viewBinding.cancelBtn.setOnClickListener { onCancelCallback?.invoke() }
        return viewBinding.root
    }

    /**
     * Runs when the dialog is cancelled, for example by back press; outside touches were turned
     * off above.
     */
    override fun onCancel(dialog: DialogInterface) {
        onCancelCallback?.invoke()
    }
}
