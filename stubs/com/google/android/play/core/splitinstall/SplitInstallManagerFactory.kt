// Stand-in for Play Feature Delivery's SplitInstallManagerFactory.
package com.google.android.play.core.splitinstall

import android.content.Context

object SplitInstallManagerFactory {
    @JvmStatic
    fun create(context: Context): SplitInstallManager = SplitInstallManager()
}
