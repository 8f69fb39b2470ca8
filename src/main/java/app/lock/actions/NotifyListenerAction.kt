/*
 * Runs the PIN component's listener, returning Unit.
 */
package app.lock.actions

import com.elrilio.android.sdk.PasswordManagerComponentWithPin

internal class NotifyListenerAction(private val pinComponent: PasswordManagerComponentWithPin) : () -> Unit {
    override fun invoke(): Unit = pinComponent.listener()
}
