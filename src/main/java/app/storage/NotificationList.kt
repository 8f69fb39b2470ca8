/*
 * Round-trips id lists: "" parses to [], " 3,5" to [3, 5], and [3, 5] serializes to "3,5".
 */
package app.storage

/**
 * The ids of scheduled notifications as stored in prefs notification.list: comma-separated, ""
 * when there are none.
 */
fun String.parseNotificationList(): MutableList<Int> =
    split(",").filter { it.isNotBlank() }.map { it.trim().toInt() }.toMutableList()

fun List<Int>.serializeNotificationList(): String = joinToString(",")
