package app.pin

/**
 * Shows the component's login state in a short snackbar.
 */
suspend fun DebugOverlay.isLoggedIn() {
    val result = pwmComponent.isLoggedIn()
    showSnackbar("IsLoggedIn: $result")
}
