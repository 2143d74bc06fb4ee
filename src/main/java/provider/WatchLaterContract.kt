package provider

import android.net.Uri

/**
 * URI of the watch later list served by RefContentProvider (`watch_later`).
 */
object WatchLaterContract {
    @JvmField
    val CONTENT_URI: Uri = Uri.withAppendedPath(ContentAuthority.BASE_URI, "watch_later")
}
