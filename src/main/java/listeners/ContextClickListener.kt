/*
 * Ignores the clicked view and reads the address from string resources. Nothing happens when the
 * view has no text listener set.
 */
package listeners

import android.content.Context
import android.view.View
import com.byepass.android.R
import com.elrilio.android.sdk.ui.views.EnableAutoFillView

/**
 * "Learn more" on the enable-autofill screen: hands the help page's address to the view's text
 * listener, which opens it.
 */
class ContextClickListener(private val context: Context, private val view: EnableAutoFillView) : View.OnClickListener {
    override fun onClick(v: View) {
        view.textListener?.invoke(context.getString(R.string.AUTOFILL_LEARN_MORE_URL))
    }
}
