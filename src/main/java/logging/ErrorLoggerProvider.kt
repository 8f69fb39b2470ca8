/*
 * Decides on every call, so errors reach Sentry only once it is enabled. Until then, messages are
 * logged as warnings and exceptions as errors with their stack trace, all under one tag.
 */
package logging

import android.util.Log
import core.ErrorHandler
import io.sentry.Sentry

/**
 * Sends errors to Sentry when it is enabled, and to the log otherwise.
 */
object ErrorLoggerProvider : ErrorHandler {
    private const val TAG = "PasswordManager"

    override fun captureMessage(message: String) {
        if (Sentry.isEnabled()) Sentry.captureMessage(message) else Log.w(TAG, message)
    }

    override fun captureException(throwable: Throwable) {
        if (Sentry.isEnabled()) Sentry.captureException(throwable) else Log.e(TAG, throwable.message, throwable)
    }
}
