/*
 * Forwards a chosen autofill account to the component's selection listener; nothing happens while
 * that listener is null.
 */
package autofill

import app.models.AutoFillAccount
import com.elrilio.android.sdk.autofill.PasswordManagerAutoFillComponent

class AccountSelectionForwarder(private val component: PasswordManagerAutoFillComponent) : Function1<AutoFillAccount, Unit> {
    override fun invoke(account: AutoFillAccount) {
        component.accountSelectedListener?.invoke(account)
    }
}
