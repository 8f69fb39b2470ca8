package app.lock.actions

import app.models.AutoFillAccount
import com.elrilio.android.sdk.PasswordManagerComponent

/**
 * Caches [accounts] and passes them to the update accounts listener.
 *
 * @param accounts List of accounts to cache.
 */
suspend fun PasswordManagerComponent.updateAccounts(accounts: List<AutoFillAccount>) {
    // The cache is updated even when no listener is registered.
    cachedAccounts = accounts
    updateAccountsListener?.invoke(accounts)
}

class UpdateAccountsCoroutine(
    private val component: PasswordManagerComponent,
    private val accounts: List<AutoFillAccount>,
) {
    suspend fun run() = component.updateAccounts(accounts)
}
