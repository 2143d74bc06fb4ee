/*
 * Thin facade over a lazily built DictionaryDatabase that adds favorites, history and watch-later
 * entries and reads link and title rows into LinkInfo and Title. Lookups run inside runCatching,
 * log failures through AppLog and fall back to null or a placeholder Title. Watch-later add and
 * remove report their outcome through callbacks instead. Methods that return a Cursor hand it back
 * open, while the lookups close their own cursors with use.
 */
package com.sylerel.medical.app.data.databases

import android.content.ContentValues
import android.database.Cursor

import app.dictionary.database.ContentDatabaseHolder
import app.dictionary.database.DictionaryDatabase
import app.dictionary.database.FavoriteItem
import app.detail.LinkInfo
import app.detail.LinkType
import app.util.AppUtil

import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.data.models.Title

import io.requery.android.database.sqlite.SQLiteDatabase

import app.misc.AppLog

object RepoItems {
    /**
     * Built from ContentDatabaseHolder.factory on first access; lazy without a mode is
     * synchronized, so every caller shares one instance.
     */
    private val contentDatabase: DictionaryDatabase by lazy(ContentDatabaseHolder.factory)

    fun getValidMainImage(imagePath: String): String =
        if (imagePath.startsWith("http")) imagePath
        else "${if (StaticData.module_assest) "file:///android_asset/m" else "https://images.example/buckets269"}/$imagePath"

    fun addFavorite(urlItem: String) {
        // The stored favorite pairs the url with the current language code.
        contentDatabase.addFavorite(FavoriteItem(AppUtil.currentLanguageCode(), urlItem))
    }

    fun addHistoryByUrl(linkUrl: String) {
        contentDatabase.addHistoryByUrl(linkUrl)
    }

    fun addWatchLaterByLink(url: String) {
        contentDatabase.addWatchLaterByUrl(url)
    }

    fun favoritesUrls(): Cursor? =
        contentDatabase.favoritesCursor

    /**
     * Expects the cursor on a row with the fixed column order id, url, link code, definition,
     * image path, image name. first() throws if no LinkType has the stored code.
     */
    fun getLinkInfo(cursor: Cursor): LinkInfo {
        val id = cursor.getInt(0)
        val url = cursor.getString(1)
        val code = cursor.getInt(2)
        val linkType = LinkType.values().first { it.code == code }
        val definition = cursor.getString(3)
        val imageName = cursor.getString(5).replace("x-data://", "")
        val imagePath = cursor.getString(4)
        val mainImage = getValidMainImage(imagePath)

        return LinkInfo(
            id,
            url,
            linkType,
            definition,
            mainImage,
            imageName
        )
    }

    fun getTitleByEntityId(entityId: Int): Title {
        // The same placeholder, marked by id -1, is returned both when no row matches and when the
        // query throws.
        val error = Title(-1, "not find item by me: $entityId", "", 0, null, 0)

        return runCatching {
            // use closes the cursor even if a read inside throws.
            contentDatabase.getEntryByEntityId(entityId).use {
                if (it.moveToFirst()) {
                    // Column order differs from the constructor order: column 4 feeds isFavorite,
                    // column 2 the thumbnail and column 3 the thumbnail id, and definition is
                    // always null here.
                    Title(
                        it.getInt(0),
                        it.getString(1),
                        null,
                        it.getInt(4),
                        it.getString(2),
                        it.getInt(3)
                    )
                } else {
                    error
                }
            }
        }.getOrElse {
            AppLog.logError("RepoItems.getTitleByEntityId is error", it)
            error
        }
    }

    fun historyUrls(): Cursor? =
        contentDatabase.historyUrls


    fun removeWatchLater(id: Int, onRemove: () -> Unit, onError: (Throwable) -> Unit) {
        runCatching {
            contentDatabase.deleteWatchLater(id)
            // onRemove runs only if the delete did not throw; an exception thrown by onRemove
            // itself is also caught and passed to onError.
            onRemove()
        }.onFailure {
            AppLog.logError("RepoItems.removeWatchLater id:$id", it)
            onError(it)
        }
    }

    fun addWatchLater(id: Int, onAdded: () -> Unit, onError: (Throwable) -> Unit) {
        runCatching {
            val values = ContentValues()
            // The row carries only the Id column.
            values.put("Id", id)
            val db: SQLiteDatabase? = contentDatabase.database
            // With a null db the insert is skipped, but onAdded is still called.
            db?.insert("watchLater", null, values)
            // An exception thrown by onAdded is caught as well and routed to onError.
            onAdded()
        }.onFailure {
            AppLog.logError("RepoItems.addWatchLater id:$id", it)
            onError(it)
        }
    }

    fun watchLaterList(): Cursor? =
        contentDatabase.getWatchLaterList()


    fun getLinkInfo(url: String): LinkInfo? =
        runCatching {
            contentDatabase.getLinksInfoByUrl(url).use {
                if (it.moveToFirst()) {
                    // Delegates to the cursor overload, so its throw on an unknown link code is
                    // caught below and becomes null.
                    getLinkInfo(it)
                } else {
                    null
                }
            }
        }.getOrElse {
            AppLog.logError("RepoItems.getLinkInfo url:$url", it)
            null
        }
}
