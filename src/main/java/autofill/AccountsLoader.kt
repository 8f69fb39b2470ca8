/*
 * Suspends while reading the stored accounts from the component's cryptor store.
 */
package autofill

import com.elrilio.android.sdk.autofill.PasswordManagerAutoFillComponent

class AccountsLoader(private val component: PasswordManagerAutoFillComponent) {
    suspend operator fun invoke() = component.cryptorStore.getAccounts()
}
