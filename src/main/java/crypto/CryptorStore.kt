/*
 * Reads the cached accounts by decoding each stored value with the shared lenient Json.
 */
package crypto

import android.content.Context
import app.models.AutoFillAccount
import serialization.JsonProvider
import storage.StorageDriver

/**
 * The accounts the web app sent for autofill, as the storage adapter caches them: one JSON row per
 * account in database auto-fill-storage, collection auto-fill-account-cache.
 */
class CryptorStore(context: Context) {
    val store = StorageDriver(context, "auto-fill-storage")

    /**
     * Returns an empty list when the collection was never written. A single malformed row makes
     * the whole call throw.
     */
    fun getAccounts(): List<AutoFillAccount> =
        store.getValues("auto-fill-account-cache").map { JsonProvider.json.decodeFromString(AutoFillAccount.serializer(), it) }
}
