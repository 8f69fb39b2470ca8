package securestore

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import x6.q_2

fun Context.openEncryptedPrefs(fileName: String): SharedPreferences {
    // Below API 23 the file is ordinary private preferences and is not encrypted.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        getSharedPreferences(fileName, Context.MODE_PRIVATE)
    } else {
        val keyScheme = i2.a_2.b_2.AES256_SIV
        val valueScheme = i2.a_2.c_2.AES256_GCM
        // Reading the field forces the class's static initialisation.
        a7.b_2.a
        q_2.f(a7.a_2(), true)
        q_2.g(a7.c_2())
        y6.a_2.a()

        val keyBuilder = b7.a_2.a_3()
        keyBuilder.e = keyScheme.h
        // The key keyset and the value keyset sit under separate names for the same fileName.
        keyBuilder.d(this, "__androidx_security_crypto_encrypted_prefs_key_keyset__", fileName)
        keyBuilder.c = "android-keystore://EncryptedSecureStorageMasterKey"
        var keysetWrite = keyBuilder.a()
        // The handle is read while holding the lock of the builder's result.
        val keyHandle = synchronized(keysetWrite) {
            keysetWrite.b.b()
        }

        val valueBuilder = b7.a_2.a_3()
        valueBuilder.e = valueScheme.h
        valueBuilder.d(this, "__androidx_security_crypto_encrypted_prefs_value_keyset__", fileName)
        valueBuilder.c = "android-keystore://EncryptedSecureStorageMasterKey"
        keysetWrite = valueBuilder.a()
        val valueHandle = synchronized(keysetWrite) {
            keysetWrite.b.b()
        }

        val primitiveS = keyHandle.b(x6.c_2::class.java)
        val primitiveV = valueHandle.b(x6.a_2::class.java)
        // The value-keyset primitive is passed before the key-keyset primitive.
        i2.a_2(
            fileName,
            getSharedPreferences(fileName, Context.MODE_PRIVATE),
            primitiveV,
            primitiveS
        )
    }
}

fun Context.getEncryptedString(key: String, fileName: String): String? {
  // Returns null when the key is absent. The file is reopened on every call.
  return openEncryptedPrefs(fileName).getString(key, null)
}

@SuppressLint("ApplySharedPref")
fun Context.putEncryptedString(key: String, value: String, fileName: String) {
  // commit() writes synchronously, so the value is stored by the time this returns.
  openEncryptedPrefs(fileName).edit()
      .putString(key, value)
      .commit()
}
