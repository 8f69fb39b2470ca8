/*
 * PIN verification status view with a check, cross and dot icon plus a text line, switched among
 * neutral, success and error states. The constructor inflates the layout, looks up each child by
 * id and builds a PinVerificationBinding, then starts in the neutral state. Every later method
 * works through that binding, so the binding must exist before any of them runs.
 */
package com.elrilio.android.sdk.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.byepass.android.R
import verification.PinVerificationBinding

class PinVerification : FrameLayout {

	private lateinit var binding: PinVerificationBinding

	/**
	 * These colors are resolved when the property initializers run, which is before the
	 * constructor body calls showNeutral.
	 */
	val errorColor = ContextCompat.getColor(context, R.color.sp_error_color)
	val textColor = ContextCompat.getColor(context, R.color.sp_black)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		val view = LayoutInflater.from(context).inflate(R.layout.component_pin_verification, null, false)

		// Bind the child views; the id of the first missing one is reported
		var missingId = R.id.pinVerificationCheck
		// missingId is moved on just before each lookup, so when a lookup returns null it already
		// names that view; if the cross icon is absent, for example, the exception reports
		// pinVerificationCross.
		val checkIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.pinVerificationCheck)
		if (checkIcon != null) {
			missingId = R.id.pinVerificationCross
			val crossIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.pinVerificationCross)
			if (crossIcon != null) {
				missingId = R.id.pinVerificationDot
				val dotIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.pinVerificationDot)
				if (dotIcon != null) {
					missingId = R.id.verificationText
					val verificationText = ViewBindings.findChildViewById<TextView>(view, R.id.verificationText)
					if (verificationText != null) {
						// The cast needs the layout's root to be a LinearLayout.
						binding = PinVerificationBinding(view as LinearLayout, checkIcon, crossIcon, dotIcon, verificationText)
						addView(binding.root)

						showNeutral()
						return
					}
				}
			}
		}
		// Reached only when a lookup failed, since the success path returns early.
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	fun showError() {
		binding.crossIcon.visibility = VISIBLE
		binding.checkIcon.visibility = GONE
		binding.dotIcon.visibility = GONE
		binding.verificationText.setTextColor(errorColor)
	}

	fun showSuccess() {
		binding.crossIcon.visibility = GONE
		binding.dotIcon.visibility = GONE
		binding.checkIcon.visibility = VISIBLE
		binding.verificationText.setTextColor(textColor)
	}

	fun showNeutral() {
		binding.crossIcon.visibility = GONE
		binding.dotIcon.visibility = VISIBLE
		binding.checkIcon.visibility = GONE
		binding.verificationText.setTextColor(textColor)
	}

	// The names the PIN input listener uses.
	fun reset() = showNeutral()
	fun showWarning() = showError()

	fun setTitle(title: String) {
		binding.verificationText.text = title
	}
}
