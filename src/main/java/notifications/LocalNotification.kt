package notifications

/**
 * A local notification the web app schedules: [id] is its title, [title] its text, [timestamp]
 * when it shows (epoch milliseconds) and [body] the route the app opens when it is tapped.
 */
class LocalNotification(
    val id: String,
    val title: String,
    val timestamp: Long,
    val body: String,
)
