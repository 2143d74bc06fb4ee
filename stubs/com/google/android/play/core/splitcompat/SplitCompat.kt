// Stand-in for Play Feature Delivery's SplitCompat (com.google.android.play:feature-delivery): no split APKs here, nothing to install.
package com.google.android.play.core.splitcompat

import android.content.Context

object SplitCompat {
    @JvmStatic
    fun install(context: Context): Boolean = true

    @JvmStatic
    fun installActivity(context: Context): Boolean = true
}
