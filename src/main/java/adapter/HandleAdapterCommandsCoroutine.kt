package adapter

suspend fun handleAdapterCommands (
    adapter: Adapter,
    command: String,
    arg1: String,
    arg2: String
) {
    // Switches no dispatcher itself, so it runs in the caller's coroutine context.
    adapter.handleCommand(command, arg1, arg2)
}
