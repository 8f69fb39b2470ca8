/*
 * Implementers supply captureMessage and captureException. log and report both default to
 * captureException.
 */
package core

/**
 * Reports errors; the names are those its callers use.
 */
interface ErrorHandler {
    fun captureMessage(message: String)
    fun captureException(throwable: Throwable)
    fun log(ex: Exception) = captureException(ex)
    fun report(e: Exception) = captureException(e)
}
