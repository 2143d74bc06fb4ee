package provider

import android.net.Uri

/**
 * Base URI of one term's favourite flag (`favorite/<id>`): query reads it, insert sets it, delete
 * clears it.
 */
object FavoritesUris {
    @JvmField
    val CONTENT_URI: Uri = Uri.withAppendedPath(ContentAuthority.BASE_URI, "favorite")
}
