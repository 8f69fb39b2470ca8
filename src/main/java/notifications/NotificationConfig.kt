package notifications

/**
 * The channel local notifications are posted on, and their small icon.
 */
class NotificationConfig(val channelId: String, val channelName: String, val smallIcon: Int)
