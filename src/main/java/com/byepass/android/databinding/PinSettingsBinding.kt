package com.byepass.android.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * View binding of layout view_pin_screen_settings.
 */
class PinSettingsBinding(val root: ConstraintLayout, val cancelButton: MaterialButton, val checkbox: MaterialCheckBox)
