/*
 * Row of PIN dots showing how many of a fixed number of characters have been entered.
 * setMaxPinLength has to come first: it rebuilds the row with that many freshly inflated empty
 * dots and records them in pinDots, and setCurrentPinLength only recolours those recorded dots. In
 * the layout editor the init block adds four preview dots that are not recorded and are removed by
 * the next setMaxPinLength.
 */
package com.elrilio.android.sdk.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.byepass.android.R
import java.util.LinkedList

class PinIndicator : FrameLayout {
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	private val emptyDrawable = ContextCompat.getDrawable(context, R.drawable.pin_empty)
	private val fullDrawable = ContextCompat.getDrawable(context, R.drawable.pin_full)

	private var pinContainer: LinearLayout = LinearLayout(context)
	private val pinDots = LinkedList<View>()

	init {
		pinContainer.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL)
		pinContainer.orientation = LinearLayout.HORIZONTAL
		addView(pinContainer)

		if (isInEditMode) {
			val inflater = LayoutInflater.from(context)
			pinContainer.addView(inflater.inflate(R.layout.component_pin_dot, pinContainer, false))
			pinContainer.addView(inflater.inflate(R.layout.component_pin_dot, pinContainer, false))
			pinContainer.addView(inflater.inflate(R.layout.component_pin_dot, pinContainer, false))
			pinContainer.addView(inflater.inflate(R.layout.component_pin_dot, pinContainer, false))
		}
	}

	/**
	 * Each read inflates a new view, so every repeat in setMaxPinLength gets its own dot.
	 */
	private val pinDot: View
		get() = LayoutInflater.from(context).inflate(R.layout.component_pin_dot, pinContainer, false).also { it.background = emptyDrawable }

	fun setCurrentPinLength(currentLength: Int) {
		// Dots at an index below currentLength get the full drawable; with four dots and length 2,
		// dots 0 and 1 are full and 2 and 3 empty. Before any setMaxPinLength call nothing is
		// recorded, so nothing changes.
		pinDots.forEachIndexed { index, view ->
			view.background = if (index < currentLength) fullDrawable else emptyDrawable
		}
	}

	fun setMaxPinLength(maxLength: Int) {
		pinContainer.removeAllViews()
		pinDots.clear()

		repeat(maxLength) {
			val dot = pinDot
			pinContainer.addView(dot)
			pinDots.add(dot)
		}
	}
}
