/*
 * Text watcher for the autofill search field that stores each new query on the accounts adapter,
 * filters the list with it, then swaps the search icon.
 */
package autofill

import android.text.Editable
import android.text.TextWatcher
import com.byepass.android.R
import com.elrilio.android.sdk.autofill.PasswordManagerAutoFillComponent

class SearchTextWatcher(private val component: PasswordManagerAutoFillComponent) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val accountsState = component.accountsAdapter
        val query = s.toString()
        accountsState.filterText = query
        accountsState.filter(query)
        // Any text shows the clear icon; an empty field shows the search icon again.
        if (s.isNotEmpty()) {
            component.viewBinding.autofillSearchIcon.setImageResource(R.drawable.ic_clear)
        } else {
            component.viewBinding.autofillSearchIcon.setImageResource(R.drawable.ic_search)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
