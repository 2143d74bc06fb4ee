/*
 * Exposes the dictionary database to content resolvers by matching each URI to a numeric code that
 * getType, query, insert and delete all switch on. Reads go to the DictionaryDatabase helper's
 * query methods, while favorite and history writes are run directly on its database. Each data
 * operation first calls openDatabase on the lazily created helper. Query failures are logged and
 * returned as a null cursor.
 */
package com.sylerel.medical.app.data.providers

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import app.init.AppBootstrap
import provider.FavoritesUris
import provider.HistoryItemUris
import app.dictionary.database.DictionaryDatabase
import app.misc.AppLog

class RefContentProvider : ContentProvider() {

    companion object {
        @JvmField
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "titles", 1)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "detail/*", 2)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "title/*", 10)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "detail_by_url/*", 6)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "search", 3)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "favorites", 4)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "favorite/*", 5)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "history", 7)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "history_iem/*", 8)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "block_content/*", 9)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "watch_later", 14)
            addURI("com.soft24hours.dictionary.terms.legal.terminology.offline.base", "list_images4item/*", 12)

        }

    }

    /**
     * Built on first access rather than in onCreate, so the provider must already have a context
     * or context!! throws.
     */
    val databaseHelper: DictionaryDatabase by lazy { AppBootstrap.getDatabase(context!!) }

    override fun getType(uri: Uri): String {
        // Paths ending in * map to single-item types and collections to directory types; an
        // unmatched URI throws instead of returning null.
        return when (uriMatcher.match(uri)) {
            1 -> "vnd.android.cursor.dir/titles"
            2 -> "vnd.android.cursor.item/detail"
            10 -> "vnd.android.cursor.item/detail"
            6 -> "vnd.android.cursor.item/detail"
            5 -> "vnd.android.cursor.item/detail"
            4 -> "vnd.android.cursor.dir/titles"
            7 -> "vnd.android.cursor.dir/titles"
            8 -> "vnd.android.cursor.item/detail"
            9 -> "vnd.android.cursor.item/detail"
            14 -> "vnd.android.cursor.dir/titles"
            12 -> "vnd.android.cursor.dir/titles"
            3 -> "vnd.android.cursor.dir/titles"

            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        databaseHelper.openDatabase()
        // favorite/*: clear the favorite flag of the entry
        if (uriMatcher.match(uri) == 5) {
            val id: Int = uri.lastPathSegment!!.toInt()
            val values = ContentValues()
            values.put("is_favorites", 0)
            return databaseHelper.database!!.update("dictionary", values, "_id=$id", null)
        }
        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        databaseHelper.openDatabase()
        val match = uriMatcher.match(uri)
        // Parsed before the match, so every URI passed to insert must end in an integer segment or
        // toInt throws.
        val id: Int = uri.lastPathSegment!!.toInt()
        when (match) {
            // favorite/*: set the favorite flag of the entry
            5 -> {
                val favoriteValues = ContentValues()
                favoriteValues.put("is_favorites", 1)
                databaseHelper.database!!.update("dictionary", favoriteValues, "_id=$id", null)
                // Built from the dictionary entry id, not from a new row id.
                return ContentUris.withAppendedId(FavoritesUris.CONTENT_URI, id.toLong())
            }
            // history_iem/*: add to history unless it is already the latest entry
            8 -> {
                var existingId: Uri? = null
                // Only the newest history row is read, so the loop checks one row. Example: the
                // newest row has itemId 42 and _id 7, so inserting history_iem/42 returns the
                // history URI ending in 7 and adds nothing.
                databaseHelper.database!!.query(
                    String.format(
                        "SELECT %s, %s FROM %s ORDER BY %s DESC LIMIT 1",
                        "itemId",
                        "_id",
                        "history",
                        "_id"
                    )
                ).use { cursor ->
                    if (cursor.moveToFirst())
                        do {
                            if (cursor.getInt(0) == id) {
                                existingId = ContentUris.withAppendedId(
                                    HistoryItemUris.CONTENT_URI,
                                    cursor.getInt(1).toLong()

                                )
                                // Leaves only the use block, so the cursor is closed before
                                // existingId is checked.
                                return@use
                            }
                        } while (cursor.moveToNext())

                }
                if (existingId != null) return existingId

                val v = ContentValues()
                v.put("itemId", id)

                val histItemId: Long = databaseHelper.database!!.insert(
                        "history",
                        null,
                        v
                )
                return ContentUris.withAppendedId(HistoryItemUris.CONTENT_URI, histItemId)
            }
        }
        return null
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return try {
            databaseHelper.openDatabase()
            val id: Int
            when (uriMatcher.match(uri)) {
                // titles, favorites
                1, 4 -> {
                    // Both codes read the same parameter, and only the exact string true enables
                    // filtering (for example, titles?favorites=true); the path alone does not
                    // filter.
                    val favoritesOnly = "true" == uri.getQueryParameter("favorites")
                    databaseHelper.getEntries(favoritesOnly)
                }
                2 //getEntryById
                -> {
                    id = uri.lastPathSegment!!.toInt()
                    databaseHelper.getEntryById(id)
                }
                // search
                3 -> {
                    val query = uri.getQueryParameter("filter")
                    databaseHelper.searchByFilter(query)
                }
                // favorite/*
                5 -> {
                    id = uri.lastPathSegment!!.toInt()
                    databaseHelper.getEntryColumnsById(id, projection)

                }
                6 //getEntryByUrl
                -> databaseHelper.getEntryByUrl(uri.lastPathSegment)
                // history
                7 -> databaseHelper.getHistory()
                // watch_later
                14 -> databaseHelper.getWatchLaterList()
                // list_images4item/*
                12 -> {
                    id = uri.lastPathSegment!!.toInt()
                    databaseHelper.getImagesById(id)
                }
                // block_content/*
                9 -> {
                    id = uri.lastPathSegment!!.toInt()
                    databaseHelper.getBlockContent(id)
                }
                else -> null

            }
        } catch (e: Exception) {
            // Any exception, including a non-numeric id segment, is logged with the URI and yields
            // null.
            AppLog.error("RefContentProvider", "query uri$uri", e)
            null
        }

    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?): Int {
        return 0
    }
}
