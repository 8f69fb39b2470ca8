package databinding

import android.widget.Button
import android.widget.LinearLayout

/**
 * View binding of layout view_enable_biometry_prompt.
 */
class ViewEnableBiometryPromptBinding(val root: LinearLayout, val cancelBtn: Button, val enableBtn: Button)
