/*
 * Adapts an error-flag-and-message callback into resuming a Unit continuation, discarding the
 * message on success.
 */
package app.lock.actions

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class VoidResultHandler(private val continuation: Continuation<Unit>) : (Boolean, String?) -> Unit {
    override fun invoke(isError: Boolean, message: String?) {
        if (isError) {
            // A continuation may be resumed only once, so this callback must fire a single time.
            continuation.resumeWithException(Exception(message))
        } else {
            continuation.resume(Unit)
        }
    }
}
