package adapter

import kotlinx.coroutines.CoroutineScope

suspend fun handleAdapterCommands (
    adapter: Adapter,
    command: String,
    arg1: String,
    arg2: String
) {
    // Switches no dispatcher itself, so it runs in the caller's coroutine context.
    adapter.handleCommand(command, arg1, arg2)
}

/**
 * The same call as a coroutine block, as the bridge launches it.
 */
class HandleAdapterCommandsCoroutine(
    private val adapter: Adapter,
    private val command: String,
    private val promiseId: String,
    private val data: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = handleAdapterCommands(adapter, command, promiseId, data)
}
