/*
 * Looks icons up by file name in the same directory IconCache writes to. The lookup runs on the IO
 * dispatcher, so callers on the main thread do not block.
 */
package icons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.models.EnvironmentUrls
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Site icons for the autofill list, read from the icon cache the web app fills.
 */
class IconService(private val context: Context, private val cache: IconCache) {
    constructor(context: Context, environmentUrls: EnvironmentUrls) : this(context, IconCache(context))

    /** The cached icon of [domain], or null. */
    suspend fun getIconByDomain(domain: String): Bitmap? = withContext(Dispatchers.IO) {
        val file = File(cache.cacheDirectory(context), domain)
        // A missing file, or one that BitmapFactory cannot decode, gives null.
        if (file.isFile) BitmapFactory.decodeFile(file.path) else null
    }
}
