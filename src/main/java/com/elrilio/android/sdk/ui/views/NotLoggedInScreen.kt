/*
 * A FrameLayout shown when no user is logged in: it inflates not_logged_in, requires its five
 * named children and builds NotLoggedInBinding around them. It then writes the app name into the
 * message and into the open-app button label, and gives the button a ScreenClickListener holding
 * this screen; openAppListener is a public field for callers to set.
 */
package com.elrilio.android.sdk.ui.views

import app.ui.click.ScreenClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.byepass.android.R
import androidx.viewbinding.ViewBindings
import screens.NotLoggedInBinding

class NotLoggedInScreen(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

  lateinit var viewBinding: NotLoggedInBinding

  @JvmField var openAppListener: (() -> Unit)? = null

  init {
    val widget = LayoutInflater.from(getContext()).inflate(R.layout.not_logged_in, null, false)
    // The layout root must be a ConstraintLayout or this cast throws ClassCastException; the same
    // object is passed twice to the binding below.
    val layout = widget as ConstraintLayout
    // Every required child view must be present in the inflated layout
    fun missingView(id: Int): Nothing =
        throw NullPointerException(
            "Missing required view with ID: " + widget.resources.getResourceName(id))
    val guideline =
        ViewBindings.findChildViewById<Guideline>(widget, R.id.guideline2)
            ?: missingView(R.id.guideline2)
    val image =
        ViewBindings.findChildViewById<ImageView>(widget, R.id.imageView6)
            ?: missingView(R.id.imageView6)
    val notLoggedInTextView =
        ViewBindings.findChildViewById<TextView>(widget, R.id.not_logged_in_text)
            ?: missingView(R.id.not_logged_in_text)
    val openAppButtonView =
        ViewBindings.findChildViewById<Button>(widget, R.id.open_app_btn)
            ?: missingView(R.id.open_app_btn)
    val pleaseLogInTextView =
        ViewBindings.findChildViewById<TextView>(widget, R.id.please_log_in_text)
            ?: missingView(R.id.please_log_in_text)
    viewBinding =
        NotLoggedInBinding(
            layout,
            layout,
            guideline,
            image,
            notLoggedInTextView,
            openAppButtonView,
            pleaseLogInTextView)

    // The message and the button label both receive the app name as their format argument, one
    // through getString with arguments and one through String.format on the plain string.
    val appName = getContext().getString(R.string.app_name)
    (viewBinding.notLoggedInText as TextView).text =
        getContext().getString(R.string.AUTOFILL_PLEASE_LOG_IN, appName)
    (viewBinding.openAppButton as Button).text =
        String.format(getContext().getString(R.string.OPEN_APP), appName)
    (viewBinding.openAppButton as Button).setOnClickListener(ScreenClickListener(this, 3))
    addView(viewBinding.root as ConstraintLayout)
  }
}
