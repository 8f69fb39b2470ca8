/*
 * Provides a no-argument callback that does nothing when it is invoked.
 */
package app.lock.actions

class NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
