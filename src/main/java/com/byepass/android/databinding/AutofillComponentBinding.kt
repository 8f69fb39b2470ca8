/*
 * Inflates the account picker layout and exposes its list, its search field and icon, and its
 * content and progress views.
 */
package com.byepass.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.byepass.android.R

/**
 * View binding of layout autofill_component.
 */
class AutofillComponentBinding(
    val root: LinearLayout,
    val accountsList: RecyclerView,
    val searchEditText: EditText,
    val autofillSearchIcon: ImageView,
    val contentView: View,
    val progressView: View,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): AutofillComponentBinding {
            // There is no parent, so the caller attaches the root; a root that is not a
            // LinearLayout throws ClassCastException.
            val root = inflater.inflate(R.layout.autofill_component, null, false) as LinearLayout
            // These ids use underscores; a missing one yields null and fails the non-null
            // parameter check.
            return AutofillComponentBinding(
                root,
                root.findViewById(R.id.accounts_list),
                root.findViewById(R.id.search_edit_text),
                root.findViewById(R.id.autofill_search_icon),
                root.findViewById(R.id.content_view),
                root.findViewById(R.id.progress_view),
            )
        }
    }
}
