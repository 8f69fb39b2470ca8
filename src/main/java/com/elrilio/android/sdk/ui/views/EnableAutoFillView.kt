/*
 * A custom FrameLayout that inflates enable_auto_fill_view, checks that its ten named children
 * exist, keeps four of them in EnableAutoFillViewBinding and adds the inflated root as its own
 * child. The title gets the app name, and the learn-more, enable and skip buttons each get a
 * handler object that receives this view. The three public lambda fields are left for callers; the
 * constructor never invokes them.
 */
package com.elrilio.android.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.EnableAutoFillViewBinding
import com.byepass.android.R
import com.google.android.material.button.MaterialButton
import listeners.ContextClickListener
import app.pin.LayoutClickListener
import app.pin.ScreenActionListener
import androidx.viewbinding.ViewBindings

class EnableAutoFillView : FrameLayout {

    private var binding: EnableAutoFillViewBinding
    var textListener: ((String) -> Unit)? = null
    @JvmField var enableListener: (() -> Unit)? = null
    @JvmField var skipListener: (() -> Unit)? = null

    /**
     * INITIAL_VALUE, which is 0, is passed as defStyleAttr, so no theme attribute supplies default
     * styling and only the XML attrs apply.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, INITIAL_VALUE) {
        // Inflated with no parent and attachToRoot false, so the root's own layout_ attributes are
        // not turned into layout params; it enters the hierarchy only through addView.
        val widget = LayoutInflater.from(context).inflate(R.layout.enable_auto_fill_view, null, false)
        // Every required child view must be present in the inflated layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException(
                "Missing required view with ID: " + widget.resources.getResourceName(id)
            )
        // Each lookup either yields the child or stops construction through missingView, whose
        // Nothing return type lets the elvis branch type-check; the exception text carries the
        // full resource name.
        val enableAutoFillButton =
            ViewBindings.findChildViewById<MaterialButton>(widget, R.id.enable_auto_fill_button)
                ?: missingView(R.id.enable_auto_fill_button)
        val enableAutoFillDescriptionLayout =
            ViewBindings.findChildViewById<ConstraintLayout>(widget, R.id.enable_auto_fill_description_layout)
                ?: missingView(R.id.enable_auto_fill_description_layout)
        val enableAutoFillDescriptionSubText =
            ViewBindings.findChildViewById<TextView>(widget, R.id.enable_auto_fill_description_sub_text)
                ?: missingView(R.id.enable_auto_fill_description_sub_text)
        val enableAutoFillDescriptionText =
            ViewBindings.findChildViewById<TextView>(widget, R.id.enable_auto_fill_description_text)
                ?: missingView(R.id.enable_auto_fill_description_text)
        val enableAutoFillImage =
            ViewBindings.findChildViewById<ImageView>(widget, R.id.enable_auto_fill_image)
                ?: missingView(R.id.enable_auto_fill_image)
        val enableAutoFillLayout =
            ViewBindings.findChildViewById<ConstraintLayout>(widget, R.id.enable_auto_fill_layout)
                ?: missingView(R.id.enable_auto_fill_layout)
        val enableAutoFillSkipButton =
            ViewBindings.findChildViewById<MaterialButton>(widget, R.id.enable_auto_fill_skip_button)
                ?: missingView(R.id.enable_auto_fill_skip_button)
        val enableAutoFillSubText =
            ViewBindings.findChildViewById<TextView>(widget, R.id.enable_auto_fill_sub_title)
                ?: missingView(R.id.enable_auto_fill_sub_title)
        val autoTextView =
            ViewBindings.findChildViewById<TextView>(widget, R.id.enable_auto_fill_title)
                ?: missingView(R.id.enable_auto_fill_title)
        val moreInfoText =
            ViewBindings.findChildViewById<Button>(widget, R.id.learn_more)
                ?: missingView(R.id.learn_more)
        // The cast requires the layout root to be a FrameLayout, otherwise ClassCastException;
        // only the two buttons, the title and the learn-more button are kept, and the other six
        // views are looked up solely to fail early if absent.
        binding = EnableAutoFillViewBinding(
            widget as FrameLayout,
            enableAutoFillButton,
            enableAutoFillSkipButton,
            autoTextView,
            moreInfoText
        )
        // ENABLE_AUTOFILL_TITLE is used as a format string whose first argument is the app_name
        // string.
        autoTextView.text = resources.getString(
            R.string.ENABLE_AUTOFILL_TITLE,
            resources.getString(R.string.app_name)
        )

        binding.learnMoreButton.setOnClickListener(
            ContextClickListener(context, this)
        )

        binding.enableButton.setOnClickListener(
            ScreenActionListener(this, 2)
        )

        binding.skipButton.setOnClickListener(
            LayoutClickListener(this, 1)
        )

        this.addView(binding.root)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
