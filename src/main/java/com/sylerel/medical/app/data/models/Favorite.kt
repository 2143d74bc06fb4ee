/*
 * Flips a title's favorite state through the content provider and keeps
 * TitleListAdapter.favoriteIds in step with the change.
 */
package com.sylerel.medical.app.data.models

import android.content.ContentUris
import android.content.Context

import provider.FavoritesUris

import app.ui.titlelist.TitleListAdapter

object Favorite {
    @JvmStatic
    fun toggleFavorite(context: Context, id: Int): Boolean {
        val resolver = context.contentResolver
        val uri = ContentUris.withAppendedId(FavoritesUris.CONTENT_URI, id.toLong())
        var isAdded = false

        resolver.query(uri, null, null, null, null)?.use {
            if (it.moveToFirst()) {
                // A positive first column means the id is already a favorite. An empty or null
                // query result changes nothing and returns false.
                if (it.getInt(0) > 0) {
                    // Удаляем из избранного
                    resolver.delete(uri, null, null)
                    TitleListAdapter.favoriteIds.remove(id)
                } else {
                    // Добавляем в избранное
                    resolver.insert(uri, null)
                    TitleListAdapter.favoriteIds.add(id)
                    isAdded = true
                }
            }
        }

        // True only when an insert happened; removal and no-op both give false.
        return isAdded
    }
}
