package bindings

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrilio.android.sdk.ui.components.PinIndicator
import com.elrilio.android.sdk.ui.components.PinVerification
import com.google.android.material.button.MaterialButton
import keyboard.KeyboardBinding

/**
 * View binding of layout view_pin.
 */
class PinScreenBinding(
    val root: ConstraintLayout,
    val biometryIconButton: MaterialButton,
    val pinDots: PinIndicator,
    val logoutButton: Button,
    val keyboardBinding: KeyboardBinding,
    val logoImage: ImageView,
    val settingsButton: MaterialButton,
    val continuousVerification: PinVerification,
    val uniqueVerification: PinVerification,
    val pinVerifications: LinearLayout,
    val repeatPinButton: Button,
    val screenTitle: AppCompatTextView,
    val userEmail: AppCompatTextView,
)
