/*
 * Serves two icon-cache commands for a promise-based bridge, settling each promise by its request
 * id. Adding decodes a Base64 image and stores it in the cache under a domain read from the nested
 * "url" JSON. Removing hands the URL to a delete job. Any exception in either path turns into a
 * rejection that names the command.
 */
package adapter

import android.content.Context
import icons.IconCache
import image.fromBase64
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers

class IconCacheAdapter(context: Context) : Adapter() {
    internal val cache: IconCache = IconCache(context)

    override suspend fun handleCommand(command: String, requestId: String, params: String) {

        withContext(Dispatchers.Default) {
            try {
                when (command) {
                    "addToCache" -> addToCache(requestId, params)
                    "removeFromCache" -> {
                        val url = JSONObject(params).getString("url")
                        // The delete and the resolve both run on Dispatchers.IO, so the promise
                        // settles only after the job has deleted the icon.
                        withContext(Dispatchers.IO) {
                            IconDeleteJob(this@IconCacheAdapter, url, requestId).execute()
                        }
                    }
                }
            } catch (e: Exception) {
                // Bad JSON, a missing "url" or "result" field, or a failing decode all end up here
                // and reject the promise instead of escaping the coroutine.
                rejectPromise(requestId, "$command CryptoModuleError: ${e.message}")
            }
        }
    }

    private suspend fun addToCache(requestId: String, params: String) {
        val json = JSONObject(params);
        val url = json.getString("url");
        // The "url" field itself holds a JSON object carrying the domain
        val domain = JSONObject(url).optString("domain");
        val result = json.getString("result");
        // Decoding the Base64 and writing the cache both run on the IO dispatcher. The promise
        // resolves with null only after putIcon returns.
        withContext(Dispatchers.IO) {
            val bitmap = fromBase64(result)
            cache.putIcon(key = domain, bitmap = bitmap)
            resolvePromise(requestId, null)
        }
    }

    override fun getCommandNames(): ArrayList<String> = arrayListOf(
        "removeFromCache",
        "addToCache"
    )
}
