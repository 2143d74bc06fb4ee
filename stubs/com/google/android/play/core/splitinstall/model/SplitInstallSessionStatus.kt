// Stand-in for Play Feature Delivery's SplitInstallSessionStatus codes.
package com.google.android.play.core.splitinstall.model

object SplitInstallSessionStatus {
    const val DOWNLOADING = 2
    const val INSTALLED = 5
    const val FAILED = 6
    const val CANCELED = 7
}
