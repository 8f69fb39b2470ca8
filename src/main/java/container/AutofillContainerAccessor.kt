/*
 * Builds the autofill container on first request and returns the same instance afterward. The lock
 * ensures that concurrent first calls build it only once.
 */
package container

import android.content.Context
import app.models.BuildInfo
import app.models.UrlConfig
import icons.IconCache
import serialization.JsonProvider

/**
 * The autofill side's shared objects: the service URLs of the build (asset environment.json) and
 * the icon cache. Made once per process.
 */
object AutofillContainerAccessor {
    class Container(val productUrls: UrlConfig, val iconDao: IconCache)
    class Instance(val container: Container)

    private var instance: Instance? = null

    @Synchronized
    fun getInstance(context: Context): Instance = instance ?: run {
        val app = context.applicationContext
        // The asset is opened through the application context. A missing or malformed asset throws
        // and leaves instance null, so the next call tries again.
        val build = app.assets.open("environment.json").bufferedReader().use {
            JsonProvider.json.decodeFromString(BuildInfo.serializer(), it.readText())
        }
        Instance(Container(build.productUrls, IconCache(app))).also { instance = it }
    }

    fun get(context: Context) = getInstance(context).container
}
