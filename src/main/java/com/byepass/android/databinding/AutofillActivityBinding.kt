/*
 * Inflates the autofill activity's layout and exposes its PIN screen, signed-out screen and
 * account picker component.
 */
package com.byepass.android.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.byepass.android.R
import com.elrilio.android.sdk.autofill.PasswordManagerAutoFillComponent
import com.elrilio.android.sdk.ui.views.NotLoggedInScreen
import com.elrilio.android.sdk.ui.views.PinScreen

/**
 * View binding of layout autofill_activity.
 */
class AutofillActivityBinding(
    val root: FrameLayout,
    val pinScreen: PinScreen,
    val notLoggedIn: NotLoggedInScreen,
    val autoFillComponent: PasswordManagerAutoFillComponent,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): AutofillActivityBinding {
            // The layout is inflated unattached with a null parent, so the caller adds the root to
            // its window.
            val root = inflater.inflate(R.layout.autofill_activity, null, false) as FrameLayout
            // Each id must be present: findViewById returns null otherwise, and passing null to
            // these non-null parameters throws at construction.
            return AutofillActivityBinding(
                root, root.findViewById(R.id.pinScreen), root.findViewById(R.id.notLoggedIn), root.findViewById(R.id.autoFillComponent)
            )
        }
    }
}
