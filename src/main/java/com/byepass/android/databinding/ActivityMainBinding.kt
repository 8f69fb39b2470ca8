/*
 * Inflates the main layout and binds its root to the PIN-enabled component inside it.
 */
package com.byepass.android.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.byepass.android.R
import com.elrilio.android.sdk.PasswordManagerComponentWithPin

/**
 * View binding of layout activity_main.
 */
class ActivityMainBinding(val root: FrameLayout, val passwordManagerComponent: PasswordManagerComponentWithPin) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // There is no parent, so the caller must attach the root; a root of another type
            // throws ClassCastException.
            val root = inflater.inflate(R.layout.activity_main, null, false) as FrameLayout
            return ActivityMainBinding(root, root.findViewById(R.id.passwordManagerComponent))
        }
    }
}
