/*
 * putIcon writes a full-quality PNG named by the key into the icons subdirectory. An existing file
 * with that key is overwritten.
 */
package icons

import android.content.Context
import android.graphics.Bitmap
import java.io.File

/**
 * Site icons the web app caches, one PNG file per domain, named by the domain, in the app's cache
 * directory.
 */
class IconCache(val context: Context) {

    /**
     * Uses the context it is passed rather than the field, and creates the directory when it is
     * missing.
     */
    fun cacheDirectory(context: Context): File = File(context.cacheDir, "icons").apply { mkdirs() }

    fun putIcon(key: String, bitmap: Bitmap) {
        File(cacheDirectory(context), key).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
