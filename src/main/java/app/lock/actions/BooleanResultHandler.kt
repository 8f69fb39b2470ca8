/*
 * Adapts an error-flag-and-message callback into resuming a Boolean coroutine continuation;
 * success yields true only when the message reads "true", ignoring case.
 */
package app.lock.actions

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class BooleanResultHandler(private val continuation: Continuation<Boolean>) : (Boolean, String?) -> Unit {
    override fun invoke(isError: Boolean, message: String?) {
        if (isError) {
            continuation.resumeWithException(Exception(message))
        } else {
            // toBoolean on a null or any other message gives false, so "TRUE" resumes true and
            // "yes" resumes false.
            continuation.resume(message.toBoolean())
        }
    }
}
