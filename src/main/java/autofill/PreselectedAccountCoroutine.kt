/*
 * Finishes autofill for an account chosen before unlocking, or falls back to the full account
 * list.
 */
package autofill

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * After unlocking: fills the account the dataset named at once, or lists the accounts when it is
 * no longer cached.
 */
class PreselectedAccountCoroutine(private val activity: AutoFillActivity) {
    suspend operator fun invoke() {
        val component = activity.viewBinding.autoFillComponent
        // Loading runs on the Default dispatcher, off the main thread; the result returns to the
        // caller's context for the view work below.
        val accounts = withContext(Dispatchers.Default) { AccountsLoader(component)() }
        val account = accounts.find { it.accountId == activity.accountId }
        if (account != null) AutoFillActivity.completeAutofill(activity, account) else component.loadAccounts()
    }
}
