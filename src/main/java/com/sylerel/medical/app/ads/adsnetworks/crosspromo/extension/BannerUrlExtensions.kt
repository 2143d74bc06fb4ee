package com.sylerel.medical.app.ads.adsnetworks.crosspromo.extension

import android.content.Context

private const val DRAWABLE_SIGN = "drawable/"

/** The banner image is on the web. */
val String.hasHttpSign: Boolean
    get() = startsWith("http://") || startsWith("https://")

/** The banner image is one of the app's drawables, named as "drawable/name". */
val String.hasDrawableSign: Boolean
    get() = startsWith(DRAWABLE_SIGN)

/** The resource id of a "drawable/name" reference, or null when the app has no such drawable. */
fun Context.getDrawableResourceId(ref: String): Int? {
    val id = resources.getIdentifier(ref.removePrefix(DRAWABLE_SIGN), "drawable", packageName)
    return if (id == 0) null else id
}
