/*
 * Gives Java code static calls to make a main-thread scope and to start a coroutine in a scope.
 * Each getScope call returns a new, separate scope.
 */
package concurrency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Launches UI coroutines on the main thread, for Java callers too.
 */
object CoroutineLauncher {
    @JvmStatic
    fun getScope(): CoroutineScope = MainScope()

    @JvmStatic
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit) = scope.launch(block = block)
}
