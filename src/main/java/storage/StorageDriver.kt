/*
 * set creates the collection's table on demand and upserts by key. Reads and clear first look the
 * table up in sqlite_master, so an unwritten collection acts as empty instead of failing. remove
 * drops the whole table, while clear keeps the table and deletes its rows.
 */
package storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * Key/value store in the SQLite database [dbName]: one table per collection, with the columns key
 * and value. A table is made on the first write to its collection, so reading a collection that
 * was never written fails with "no such table".
 */
class StorageDriver(context: Context, dbName: String) {
    /**
     * Opened once in the constructor and held until close; every method uses this handle.
     */
    val db: SQLiteDatabase = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)

    /** The collection name as a quoted SQL identifier. */
    fun tableName(collection: String): String = "\"" + collection.replace("\"", "\"\"") + "\""

    fun set(collection: String, key: String, value: String) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ${tableName(collection)} (key TEXT PRIMARY KEY, value TEXT)")
        val row = ContentValues().apply {
            put("key", key)
            put("value", value)
        }
        // CONFLICT_REPLACE replaces the row with the same key, so a second set for that key
        // overwrites its value.
        db.insertWithOnConflict(tableName(collection), null, row, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun clear(collection: String) {
        if (exists(collection)) db.delete(tableName(collection), null, null)
    }

    fun getKeys(collection: String): Collection<String> = column(collection, "key")

    /** The values of [collection]; none when it was never written. */
    fun getValues(collection: String): List<String> = column(collection, "value")

    /** Drops [collection] with all its entries. */
    fun remove(collection: String) = db.execSQL("DROP TABLE IF EXISTS ${tableName(collection)}")

    fun close() = db.close()

    private fun column(collection: String, name: String): List<String> {
        if (!exists(collection)) return emptyList()
        // No order is requested, so callers should not rely on the order of the rows.
        return db.query(tableName(collection), arrayOf(name), null, null, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
        }
    }

    private fun exists(collection: String): Boolean =
        db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(collection))
            .use { it.moveToFirst() }
}
