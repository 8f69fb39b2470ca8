package prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default SharedPreferences, under the names its callers use.
 */
object AppPreferences {
    fun get(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    fun sharedPreferences(context: Context) = get(context)
    fun getPreferences(context: Context) = get(context)
}
