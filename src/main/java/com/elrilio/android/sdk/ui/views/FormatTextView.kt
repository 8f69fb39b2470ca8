/*
 * Text view whose text is built once, at construction, from a format string and one argument given
 * as XML attributes.
 */
package com.elrilio.android.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.byepass.android.R

class FormatTextView(context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet) {

  init {
    val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.FormatTextView)

    val formatStr = attributes.getString(0)
    val arg1 = attributes.getString(1)
    // A missing format attribute throws here.
    text = String.format(formatStr!!, arg1)

    attributes.recycle()
  }
}
