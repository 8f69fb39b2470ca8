package verification

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * View binding of layout component_pin_verification.
 */
class PinVerificationBinding(
    val root: LinearLayout,
    val checkIcon: ImageView,
    val crossIcon: ImageView,
    val dotIcon: ImageView,
    val verificationText: TextView,
)
