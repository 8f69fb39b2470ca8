/*
 * Forwards to the notification-list parser, so both read the same format.
 */
package util

import app.storage.parseNotificationList

object Utils {
    fun parseIntList(list: String): List<Number> = list.parseNotificationList()
}
