/*
 * Each entry is a web app path that begins with a slash.
 */
package navigation

/**
 * The web app's routes the debug panel navigates to, in its spinner's order.
 */
object Routes {
    val all = listOf("/accounts", "/settings", "/account-details", "/login", "/register")
}
