package bindings

import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton

/**
 * View binding of layout enable_auto_fill_view.
 */
class EnableAutoFillViewBinding(
    val root: FrameLayout,
    val enableButton: MaterialButton,
    val skipButton: MaterialButton,
    val title: TextView,
    val learnMoreButton: Button,
)
