/*
 * Records a viewed article in the history provider, keyed by the article id appended to the
 * content URI.
 */
package app.detail

import android.content.ContentUris
import android.content.ContentValues

import com.sylerel.medical.app.data.models.Detail

import app.misc.AppLog
import provider.HistoryItemUris

fun DetailFragment.addToHistory(detail: Detail) {
    // Any throwable, including one from a detached fragment, is logged instead of propagating.
    try {
        activity!!.contentResolver.insert(
            ContentUris.withAppendedId(HistoryItemUris.CONTENT_URI, detail.id.toLong()),
            ContentValues()
        )
    } catch (e: Throwable) {
        AppLog.logError("History.add2history is error", e)
    }
}
