/*
 * Every caller gets the same default preferences file, so keys from all helpers share one
 * namespace.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default SharedPreferences.
 */
object AppPreferences {
    fun get(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
