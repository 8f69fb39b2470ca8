/*
 * Exposes the encrypted "cryptor_prefs" file, calling options.prepare() before every open.
 */
package securestore

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import options.AutoFillOptions

@SuppressLint("ApplySharedPref")
class PrefsProvider(private val context: Context, private val options: AutoFillOptions) {
    // Opened anew on every access.
    val preferences: SharedPreferences
        get() {
            // This runs on each property read, before the file is opened.
            options.prepare()
            return context.openEncryptedPrefs("cryptor_prefs")
        }
}
