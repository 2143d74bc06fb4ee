package provider

import android.net.Uri

/**
 * URIs of the term lists served by RefContentProvider.
 */
object TitlesContract {
    /** All terms (`titles`). */
    @JvmField
    val CONTENT_TITLES_URI: Uri = Uri.withAppendedPath(ContentAuthority.BASE_URI, "titles")

    /** Favourite terms (`favorites`, with the query parameter favorites=true). */
    @JvmField
    val CONTENT_FAVORITES_URI: Uri = Uri.withAppendedPath(ContentAuthority.BASE_URI, "favorites")

    /** Search (`search`, with the query parameter filter). */
    @JvmField
    val CONTENT_FILTER_URI: Uri = Uri.withAppendedPath(ContentAuthority.BASE_URI, "search")
}
