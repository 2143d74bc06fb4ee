package provider

import android.net.Uri

/**
 * URI of the history list served by RefContentProvider (`history`).
 */
object HistoryContract {
    @JvmField
    val CONTENT_URI: Uri = Uri.withAppendedPath(ContentAuthority.BASE_URI, "history")
}
