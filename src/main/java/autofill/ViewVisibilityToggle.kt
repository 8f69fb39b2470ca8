/*
 * Swaps the component between its content and progress views: View.VISIBLE as the argument shows
 * progress and hides content, and any other value does the reverse.
 */
package autofill

import android.view.View
import com.elrilio.android.sdk.autofill.PasswordManagerAutoFillComponent

class ViewVisibilityToggle(private val component: PasswordManagerAutoFillComponent) : Function1<Int, Unit> {
    override fun invoke(viewTag: Int) {
        val binding = component.viewBinding
        if (viewTag == View.VISIBLE) {
            binding.contentView.visibility = View.GONE
            binding.progressView.visibility = View.VISIBLE
        } else {
            binding.contentView.visibility = View.VISIBLE
            binding.progressView.visibility = View.GONE
        }
    }
}
