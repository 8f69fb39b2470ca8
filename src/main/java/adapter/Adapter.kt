/*
 * Base for command handlers that hand each result to one of two optional callbacks, always on the
 * main dispatcher.
 */
package adapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class Adapter: CryptoCommandHandler {
    var resolveListener: ((error: String, response: String?) -> Unit)? = null
    var rejectListener: ((error: String, response: String?) -> Unit)? = null

    suspend fun rejectPromise(error: String, response: String?) {
        // If no listener is set, the call still switches threads but reports nothing.
        withContext(Dispatchers.Main) {
            rejectListener?.invoke(error, response)
        }
    }
    suspend fun resolvePromise(error: String, response: String?) {
        withContext(Dispatchers.Main) {
            resolveListener?.invoke(error, response)
        }
    }
}
