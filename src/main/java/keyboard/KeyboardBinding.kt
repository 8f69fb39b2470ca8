package keyboard

import android.view.View
import android.widget.LinearLayout
import com.elrilio.android.sdk.ui.components.ElriLioKeyboard

/**
 * View binding of layout pin_keyboard, included in view_pin.
 */
class KeyboardBinding(val root: View, val linearLayout: LinearLayout?, val keyboard: ElriLioKeyboard)
