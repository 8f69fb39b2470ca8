/*
 * Clears every value in cryptor_prefs and the cached autofill accounts, then calls
 * cacheClearedListener if one is set.
 */
package app.lock.actions

import android.content.Context
import com.elrilio.android.sdk.PasswordManagerComponent

class ClearCacheAction(
    private val component: PasswordManagerComponent,
) : () -> Unit {
    override fun invoke() {
        val context = component.context
        // prepare() runs before the preferences are touched, in the same order the savers in this
        // package use.
        component.options.prepare()
        context.getSharedPreferences("cryptor_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        component.autoFillStorage.store.remove("auto-fill-account-cache")
        component.cacheClearedListener?.invoke()
    }
}
