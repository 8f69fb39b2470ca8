/*
 * Opens a named SharedPreferences file and reads or writes single strings in it. From API 23 on,
 * the file goes through EncryptedSharedPreferences, and below that a plain private file is used.
 * Each get or put opens the file anew.
 */
@file:JvmName("EncryptedPrefsKt")

package securestore

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences

fun Context.openEncryptedPrefs(fileName: String): SharedPreferences {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        getSharedPreferences(fileName, Context.MODE_PRIVATE)
    } else {
        // Keys use AES256-SIV and values AES256-GCM. Both Tink keysets are stored in the same file,
        // wrapped by the AndroidKeyStore master key EncryptedSecureStorageMasterKey.
        EncryptedSharedPreferences.create(
            fileName,
            "EncryptedSecureStorageMasterKey",
            this,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}

/**
 * Returns null when the key is absent or the file holds no such entry.
 */
fun Context.getEncryptedString(key: String, fileName: String): String? {
  return openEncryptedPrefs(fileName).getString(key, null)
}

/**
 * commit writes synchronously and its success flag is not passed on. The lint suppression covers
 * using commit instead of apply.
 */
@SuppressLint("ApplySharedPref")
fun Context.putEncryptedString(key: String, value: String, fileName: String) {
  openEncryptedPrefs(fileName).edit()
      .putString(key, value)
      .commit()
}
