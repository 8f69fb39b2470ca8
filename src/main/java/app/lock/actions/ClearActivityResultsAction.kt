/*
 * Drops every stored activity-result handler held by the PIN component.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

internal class ClearActivityResultsAction(private val pinComponent: PasswordManagerComponentWithPin) : () -> Unit {
    override fun invoke() {
        pinComponent.activityResultHandlers.clear()
    }
}
