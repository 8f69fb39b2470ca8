package com.elrilio.android.sdk.autofill

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import autofill.AccountsLoader
import autofill.AutoFillAccountAdapter
import com.byepass.android.databinding.AutofillComponentBinding
import crypto.CryptorStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.models.AutoFillAccount
import options.AutoFillOptions
import securestore.getEncryptedString

/**
 * A component class for managing autofill in your app.
 *
 * The PasswordManagerAutoFillComponent class provides methods and functionalities related to autofill in your app.
 * It should be added to your layout's XML file.
 */
class PasswordManagerAutoFillComponent : FrameLayout {

	/** Options for customizing autofill behavior. */
	internal lateinit var options: AutoFillOptions

	/** Binding for the autofill component's view. */
	internal lateinit var viewBinding: AutofillComponentBinding

	/** Listener to be notified when an autofill account is selected. */
	@set:JvmName("assignAccountSelectedListener") var accountSelectedListener: ((AutoFillAccount) -> Unit)? = null

	/** State specific to the autofill account adapter. */
	internal val accountsAdapter = AutoFillAccountAdapter()

	/** Crypto helper created with the component's context. */
	internal val cryptorStore = CryptorStore(context)

	/**
	 * Initializes the PasswordManagerAutoFillComponent with the given [context] and [attrs].
	 *
	 * @param context The context in which the component is used.
	 * @param attrs The attribute set associated with the component.
	 */
	constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

	/**
	 * Loads the autofill accounts into the accounts adapter.
	 *
	 * The accounts are loaded in the background and then handed to the accounts adapter on the main thread.
	 */
	internal fun loadAccounts() {
		// Runs on the main thread so the adapter is only touched there; only the account load
		// itself moves to the IO dispatcher.
		MainScope().launch(Dispatchers.Main) {
			val accounts = withContext(Dispatchers.IO) { AccountsLoader(this@PasswordManagerAutoFillComponent).invoke() }

			// Clear the filtered accounts and set the new accounts list
			accountsAdapter.filteredAccounts.clear()
			// The old filtered list is emptied before the new accounts are set, so stale entries
			// never mix with the new list.
			accountsAdapter.accounts = accounts

			accountsAdapter.accounts = accounts.sortedWith(compareBy { it.title })

			// Apply initial filter and notify the adapter of data changes
			accountsAdapter.filter(accountsAdapter.filterText)
			accountsAdapter.notifyDataSetChanged()
		}
	}

	/**
	 * Retrieves the cached username.
	 *
	 * This method reads the cached user from the encrypted preferences.
	 *
	 * @return The cached username.
	 */
	fun getCachedUser(): String? {
		options.prepare()
		return getEncryptedString(context, "fb2ef3e0-8f15-11ec-9e4f-00155d7fefa2", "cryptor_prefs")
	}

	/**
	 * Sets the domain search filter and updates the UI accordingly.
	 *
	 * @param domain The domain to use for filtering the accounts.
	 */
	fun setDomainSearch(domain: String) {
		// Stored as well as applied, so a later loadAccounts reapplies the same domain filter to
		// the fresh list.
		accountsAdapter.filterText = domain
		accountsAdapter.filter(domain)

		viewBinding.searchEditText.setText(domain)
		// Puts the cursor after the last character; domain.length is always a valid index for the
		// text just set.
		viewBinding.searchEditText.setSelection(domain.length)
	}

	/**
	 * Sets a listener to be notified when an autofill account is selected.
	 *
	 * @param listener The listener to be called when an account is selected.
	 */
	fun setAccountSelectedListener(listener: (AutoFillAccount) -> Unit) {
		// Only one listener is kept; each call replaces the previous one.
		accountSelectedListener = listener
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
