/*
 * Takes a freshly loaded list of autofill accounts and hands it, with the component, to
 * UpdateAccountsCoroutine on the IO dispatcher.
 */
package app.lock.actions

import app.models.AutoFillAccount
import com.elrilio.android.sdk.PasswordManagerComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AccountsLoadedHandler(
    private val component: PasswordManagerComponent,
) : (List<AutoFillAccount>) -> Unit {
    override fun invoke(accounts: List<AutoFillAccount>) {
        // A new MainScope is built on each call and the job is not kept, so nothing here can
        // cancel it.
        MainScope().launch(Dispatchers.IO) {
            UpdateAccountsCoroutine(component, accounts).run()
        }
    }
}
