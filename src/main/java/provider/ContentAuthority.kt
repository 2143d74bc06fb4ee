package provider

import android.net.Uri

/**
 * Authority of RefContentProvider, as its UriMatcher uses it.
 */
object ContentAuthority {
    const val AUTHORITY = "com.soft24hours.dictionary.terms.legal.terminology.offline.base"

    @JvmField
    val BASE_URI: Uri = Uri.parse("content://$AUTHORITY")
}
