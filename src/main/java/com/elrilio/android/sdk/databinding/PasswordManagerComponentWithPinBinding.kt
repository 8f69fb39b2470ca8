/*
 * Inflates the component-with-PIN layout and exposes the web component, the PIN screen, the
 * enable-autofill view and a snackbarParent view.
 */
package com.elrilio.android.sdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.byepass.android.R
import com.elrilio.android.sdk.PasswordManagerComponent
import com.elrilio.android.sdk.ui.views.EnableAutoFillView
import com.elrilio.android.sdk.ui.views.PinScreen

/**
 * View binding of layout password_manager_component_with_pin.
 */
class PasswordManagerComponentWithPinBinding(
    val root: FrameLayout,
    val passwordManagerComponent: PasswordManagerComponent,
    val pinScreen: PinScreen,
    val enableAutoFillView: EnableAutoFillView,
    val snackbarParent: View,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): PasswordManagerComponentWithPinBinding {
            // The root is inflated without a parent, so layout params from the XML root are not
            // applied until the caller adds it.
            val root = inflater.inflate(R.layout.password_manager_component_with_pin, null, false) as FrameLayout
            // All four ids must exist; a missing one gives null, and the non-null parameter check
            // throws.
            return PasswordManagerComponentWithPinBinding(
                root,
                root.findViewById(R.id.passwordManagerComponent),
                root.findViewById(R.id.pinScreen),
                root.findViewById(R.id.enableAutoFillView),
                root.findViewById(R.id.snackbarParent),
            )
        }
    }
}
