/*
 * Each function forwards its arguments unchanged to the Context extension of the same name.
 * getEncryptedString can return null.
 */
package securestore

import android.content.Context
import android.content.SharedPreferences

// The encrypted-prefs functions in the plain form their callers use, with the context first.

fun openEncryptedPrefs(context: Context, fileName: String): SharedPreferences = context.openEncryptedPrefs(fileName)

fun getEncryptedString(context: Context, key: String, fileName: String): String? =
    context.getEncryptedString(key, fileName)

fun putEncryptedString(context: Context, key: String, value: String, fileName: String) =
    context.putEncryptedString(key, value, fileName)
