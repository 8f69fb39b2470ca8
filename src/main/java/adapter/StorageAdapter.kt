/*
 * Maps storage commands from a promise-based bridge onto SQLite-backed StorageDriver instances,
 * one collection per table. The main driver is created by "storageInit" and is used by get, set,
 * delete, clear, getAll and close. A second driver, opened in the constructor, caches auto-fill
 * accounts separately. Each handler parses its JSON params, does its work, then resolves the
 * request id. Any exception, including use before "storageInit", is caught in handleCommand and
 * becomes a rejection prefixed with the command name.
 */
package adapter

import android.content.Context
import android.database.sqlite.SQLiteException
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import app.models.AutoFillAccount
import app.models.AutoFillData
import org.json.JSONArray
import org.json.JSONObject
import serialization.JsonParser
import storage.StorageDriver
import kotlinx.coroutines.Dispatchers

class StorageAdapter(private val context: Context) : Adapter() {
    /**
     * Stays unset until "storageInit" runs; any earlier command throws
     * UninitializedPropertyAccessException, which handleCommand turns into a rejection.
     */
    private lateinit var storageDriver: StorageDriver
    /**
     * Opened at construction under its own name, so "updateAccounts" works without "storageInit".
     */
    private val autoFillStorage: StorageDriver = StorageDriver(context, "auto-fill-storage")

    override suspend fun handleCommand(command: String, requestId: String, params: String) {

        withContext(Dispatchers.Default) {
            try {
                when (command) {
                    "storageInit" -> {
                        val dbName = JSONObject(params).getString("dbName")
                        // A later "storageInit" replaces this reference, so later commands use the
                        // newest dbName.
                        storageDriver = StorageDriver(context = context, dbName = dbName);
                        resolvePromise(requestId, "")
                    }

                    "storageGet" -> getValue(requestId, params)
                    "storageSet" -> setValue(requestId, params)
                    "storageClear" -> clearCollection(requestId, params)
                    "storageClose" -> {
                        storageDriver.close()
                        resolvePromise(requestId, "")
                    }

                    "storageDelete" -> deleteKey(requestId, params)
                    "storageGetAll" -> getAllKeys(requestId, params)
                    "updateAccounts" -> cacheAutoFillAccounts(requestId, params)
                }
            } catch (e: Exception) {
                rejectPromise(requestId, "$command CryptoModuleError: ${e.message}")
            }
        }
    }

    private suspend fun cacheAutoFillAccounts(requestId: String, params: String) {
        withContext(Dispatchers.Default) {
            val json =
                JsonParser.decodeFromString(AutoFillData.serializer(), params);
            // Each account is serialized on its own and written under its accountId, giving one
            // JSON record per account in the cache collection.
            for (account in json.accounts) {
                autoFillStorage.set(
                    collection = "auto-fill-account-cache",
                    key = account.accountId,
                    value = Json.encodeToString(AutoFillAccount.serializer(), account)
                )
            }
        }
        // Resolves only after the loop has written every account.
        resolvePromise(requestId, null)
    }

    private suspend fun clearCollection(requestId: String, params: String) {
        val collectionName = JSONObject(params).getString("collectionName");
        storageDriver.clear(collectionName)
        resolvePromise(requestId, "")
    }

    private suspend fun deleteKey(requestId: String, params: String) {
        val json = JSONObject(params);
        val collectionName = json.getString("collectionName")
        val key = json.getString("key");

        // Delete failures are only printed, so "storageDelete" resolves even when the table is
        // missing or the delete throws.
        try {
            storageDriver.db.delete(storageDriver.tableName(collectionName), "key=?", arrayOf(key))
        } catch (e: Exception) {
            println(e.message)
        }
        resolvePromise(requestId, "")
    }

    private suspend fun getValue(requestId: String, params: String) {
        val json = JSONObject(params);
        val collectionName = json.getString("collectionName")
        val key = json.getString("key");
        var value: String? = null
        try {
            // No selection is passed, so every row of the collection is read and keys are compared
            // in Kotlin.
            val cursor = storageDriver.db.query(
                storageDriver.tableName(collectionName),
                arrayOf("value", "key"),
                null,
                null,
                null,
                null,
                null,
                null
            );
            // The isClosed check ends the loop right after a match closes the cursor. For rows a,
            // b, c and key b, the loop reads a, matches b, closes the cursor, and never calls
            // moveToNext again.
            while (!cursor.isClosed && cursor.moveToNext()) {
                val retKey = cursor.getString(cursor.getColumnIndexOrThrow("key"))
                if (key == retKey) {
                    value = cursor.getString(cursor.getColumnIndexOrThrow("value"))
                    cursor.close()
                }
            }
            // Covers the no-match case, where the loop ran to the end without closing the cursor.
            cursor.close()
        } catch (e: SQLiteException) {
            // A collection that was never written has no table yet; treat it as empty
            if (e.message == null || !e.message!!.contains("no such table")) {
                throw e;
            }
        }

        // A missing key or a missing table both resolve to an empty string rather than null.
        resolvePromise(requestId, value ?: "")
    }

    private suspend fun getAllKeys(requestId: String, params: String) {
        val collectionName = JSONObject(params).getString("collectionName")
        val allKeys = storageDriver.getKeys(
            collectionName,
        );
        // The key list is sent as a JSON array string, for example ["a","b"].
        resolvePromise(requestId, JSONArray(allKeys).toString())
    }

    private suspend fun setValue(requestId: String, params: String) {
        val json = JSONObject(params);
        val collectionName = json.getString("collectionName");
        val key = json.getString("key");
        val value = json.getString("value");
        // The value is stored as received. Parsing happens before the write, so a missing field
        // rejects without touching the database.
        storageDriver.set(collectionName, key, value)
        resolvePromise(requestId, "")
    }

    override fun getCommandNames(): ArrayList<String> = arrayListOf(
        "storageInit",
        "storageGet",
        "storageSet",
        "storageDelete",
        "storageClear",
        "storageGetAll",
        "storageClose",
        "updateAccounts"
    )
}
