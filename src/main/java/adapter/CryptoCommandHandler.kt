/*
 * Declares a command dispatcher: its command names and a promise-keyed handler.
 */
package adapter

interface CryptoCommandHandler {
    suspend fun handleCommand(command: String, promiseId: String, args: String)
    fun getCommandNames(): ArrayList<String>
}
