/*
 * Deletes a cached icon file named by url, but only if its canonical path lies inside the cache
 * directory, then resolves the cacheKey promise with null either way.
 */
package adapter

import java.io.File

class IconDeleteJob(
    private val adapter: IconCacheAdapter,
    private val url: String,
    private val cacheKey: String
) {
    suspend fun execute() {
        val directory = adapter.cache.cacheDirectory(adapter.cache.context)
        val file = File(directory, url)
        if (isInside(File(directory.toString()), file)) {
            file.delete()
        }
        adapter.resolvePromise(cacheKey, null)
    }

    private fun isInside(base: File, target: File): Boolean {
        val basePath = base.canonicalFile.path
        val targetPath = target.canonicalFile.path
        // The added separator stops a sibling such as "cache2" from matching base "cache".
        return targetPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }
}
