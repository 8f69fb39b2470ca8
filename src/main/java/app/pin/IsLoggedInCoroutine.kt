/*
 * Asks the password manager component whether a user is logged in and shows the answer in a
 * snackbar; the class wraps this for a debug button to launch.
 */
package app.pin

import kotlinx.coroutines.CoroutineScope

suspend fun DebugOverlay.isLoggedIn() {
    val result = pwmComponent.isLoggedIn()
    showSnackbar("IsLoggedIn: $result")
}

/**
 * The coroutine a debug button launches.
 */
class IsLoggedInCoroutine(private val overlay: DebugOverlay) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = overlay.isLoggedIn()
}
