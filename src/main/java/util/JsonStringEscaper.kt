/*
 * Quoting escapes quotes, backslashes and control characters, so the result can be embedded in
 * script.
 */
package util

import org.json.JSONObject

object JsonStringEscaper {
    /** [value] as a JavaScript string literal, or null. */
    fun escape(value: String?): String = if (value == null) "null" else JSONObject.quote(value)
}
