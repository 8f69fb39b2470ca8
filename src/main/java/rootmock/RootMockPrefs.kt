/*
 * Stores a tri-state value, where an absent key means no override.
 */
package rootmock

import android.content.Context
import prefs.AppPreferences

/**
 * The debug override of the rooted-device check; null when unset.
 */
object RootMockPrefs {
    private const val KEY = "DEBUG_isDeviceRooted"

    @JvmStatic
    fun get(context: Context): Boolean? =
        AppPreferences.get(context).run { if (contains(KEY)) getBoolean(KEY, false) else null }

    @JvmStatic
    fun set(context: Context, rooted: Boolean?) {
        // Passing null removes the key, which returns to the unset state, and commit writes
        // synchronously.
        AppPreferences.get(context).edit().apply {
            if (rooted == null) remove(KEY) else putBoolean(KEY, rooted)
        }.commit()
    }
}
