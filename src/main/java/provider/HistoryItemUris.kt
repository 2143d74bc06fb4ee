package provider

import android.net.Uri

/**
 * Base URI of one history entry (`history_iem/<id>`): insert with the term id appended adds it to
 * the history.
 */
object HistoryItemUris {
    @JvmField
    val CONTENT_URI: Uri = Uri.withAppendedPath(ContentAuthority.BASE_URI, "history_iem")
}
