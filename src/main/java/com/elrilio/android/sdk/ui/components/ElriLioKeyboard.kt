/*
 * Numeric keypad view that builds a digit string from its buttons and reports each change to one
 * optional listener. The constructor inflates the keypad layout into this view and wires buttons 0
 * to 9 to enterNumber and the delete button to trimming the last character. The text lives in
 * value, and setValue replaces it without calling the listener, so only key presses and
 * enterNumber report changes.
 */
package com.elrilio.android.sdk.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.byepass.android.R

public class ElriLioKeyboard : LinearLayout {
	public constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
		layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		orientation = LinearLayout.HORIZONTAL

		inflate(c, R.layout.component_numberic_keyboard, this)

		findViewById<Button>(R.id.sp_keyboard_button_0).setOnClickListener { enterNumber(0) }
		findViewById<Button>(R.id.sp_keyboard_button_1).setOnClickListener { enterNumber(1) }
		findViewById<Button>(R.id.sp_keyboard_button_2).setOnClickListener { enterNumber(2) }
		findViewById<Button>(R.id.sp_keyboard_button_3).setOnClickListener { enterNumber(3) }

		findViewById<Button>(R.id.sp_keyboard_button_4).setOnClickListener { enterNumber(4) }
		findViewById<Button>(R.id.sp_keyboard_button_5).setOnClickListener { enterNumber(5) }
		findViewById<Button>(R.id.sp_keyboard_button_6).setOnClickListener { enterNumber(6) }
		findViewById<Button>(R.id.sp_keyboard_button_7).setOnClickListener { enterNumber(7) }

		findViewById<Button>(R.id.sp_keyboard_button_8).setOnClickListener { enterNumber(8) }
		findViewById<Button>(R.id.sp_keyboard_button_9).setOnClickListener { enterNumber(9) }
		findViewById<Button>(R.id.sp_keyboard_button_delete).setOnClickListener {
			// dropLast(1) on an empty value leaves it empty, but the listener is still called.
			value = value.dropLast(1)
			onChangeListener?.invoke(value)
		}
	}

	private var onChangeListener: ((String) -> Unit)? = null
	@set:JvmName("assignValue") var value: String = ""

	public fun setValue(value: String) {
		this.value = value
	}

	internal fun enterNumber(number: Number) {
		// Appending a Number uses its string form, so value "12" plus 3 becomes "123".
		this.value += number
		onChangeListener?.invoke(this.value)
	}

	public fun setOnChangeListener(listener: ((String) -> Unit)?) {
		onChangeListener = listener
	}
}
