/*
 * Gives tests a blocking call into an adapter command that returns the promise's outcome as an
 * Answer.
 */
package testing

import adapter.Adapter
import adapter.handleAdapterCommands
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** What an adapter answered for one promise: resolved or rejected, with its value. */
data class Answer(val resolved: Boolean, val value: String?)

/**
 * Runs [command] as the bridge's dispatcher does (launched on the main scope) and waits for the
 * adapter's resolve or reject listener, running the main looper meanwhile.
 */
fun Adapter.answer(command: String, data: String): Answer {
    var answer: Answer? = null
    /**
     * Both listeners are replaced, so any listener set earlier on this adapter no longer hears
     * answers.
     */
    resolveListener = { _, value -> answer = Answer(true, value) }
    rejectListener = { _, value -> answer = Answer(false, value) }
    /**
     * The command is launched rather than called, as the dispatcher does, under a fixed promise
     * id. Each call waits for its own answer before returning.
     */
    MainScope().launch { handleAdapterCommands(this@answer, command, "promise-1", data) }
    waitUntil { answer != null }
    return answer!!
}
