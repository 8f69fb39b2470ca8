/*
 * Runs StorageAdapter's storage commands in order. storageInit opens a named database, then get,
 * set, list, delete and clear act on a named collection, and storageClose ends the session. Any of
 * these commands rejects before init. updateAccounts stands apart: it writes the autofill account
 * cache through StorageDriver without any init.
 */
package adapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.StorageDriver
import testing.Answer
import testing.answer

@RunWith(RobolectricTestRunner::class)
class StorageAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val adapter = StorageAdapter(context)

    /**
     * Builds the request for one key of the vault collection. The value field is added only when
     * value is given, so one helper serves get, delete and set.
     */
    private fun item(key: String, value: String? = null) =
        """{"collectionName":"vault","key":"$key"${value?.let { ",\"value\":\"$it\"" } ?: ""}}"""

    @Test
    fun storesReadsListsDeletesAndClearsAfterInit() {
        assertEquals(Answer(true, ""), adapter.answer("storageInit", """{"dbName":"web-db"}"""))
        // A missing key resolves with an empty string rather than rejecting, and an empty
        // collection lists as [].
        assertEquals(Answer(true, ""), adapter.answer("storageGet", item("a")))
        assertEquals(Answer(true, "[]"), adapter.answer("storageGetAll", """{"collectionName":"vault"}"""))
        adapter.answer("storageSet", item("a", "1"))
        adapter.answer("storageSet", item("b", "2"))
        // Setting a key again overwrites it: a ends as 3, and the listing still shows a only once,
        // ahead of b.
        adapter.answer("storageSet", item("a", "3"))
        assertEquals(Answer(true, "3"), adapter.answer("storageGet", item("a")))
        assertEquals(Answer(true, "[\"a\",\"b\"]"), adapter.answer("storageGetAll", """{"collectionName":"vault"}"""))
        adapter.answer("storageDelete", item("a"))
        assertEquals(Answer(true, ""), adapter.answer("storageGet", item("a")))
        adapter.answer("storageClear", """{"collectionName":"vault"}""")
        assertEquals(Answer(true, "[]"), adapter.answer("storageGetAll", """{"collectionName":"vault"}"""))
        // storageClose resolves with an empty string even when the request is empty.
        assertEquals(Answer(true, ""), adapter.answer("storageClose", "{}"))
    }

    @Test
    fun storageCommandsBeforeInitOrWithBadJsonReject() {
        // No storageInit has run on this fresh adapter, so storageGet must reject.
        val early = adapter.answer("storageGet", item("a"))
        assertEquals(false, early.resolved)
        assertTrue(early.value!!.startsWith("storageGet CryptoModuleError"))
        val bad = adapter.answer("storageInit", "not json")
        assertEquals(false, bad.resolved)
        assertTrue(bad.value!!.startsWith("storageInit CryptoModuleError"))
    }

    @Test
    fun updateAccountsCachesOneRowPerAccountWithoutInit() {
        // Each account carries an id. An extra field such as extra does not stop the update, and
        // the second account omits it entirely.
        val accounts = """{"accounts":[
            {"title":"Mail","id":"1","username":"ann","password":"x","url":"https://mail.example.com","extra":1},
            {"title":"Shop","id":"2","username":"bob","password":"y","url":"https://shop.example.org"}]}"""
        assertEquals(Answer(true, null), adapter.answer("updateAccounts", accounts))
        // Reads the cache back directly from the store, expecting one key per account id in the
        // auto-fill-account-cache collection.
        val cache = StorageDriver(context, "auto-fill-storage")
        assertEquals(setOf("1", "2"), cache.getKeys("auto-fill-account-cache").toSet())
    }
}
