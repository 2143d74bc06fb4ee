// Stand-in for Play Feature Delivery's SplitInstallSessionState.
package com.google.android.play.core.splitinstall

class SplitInstallSessionState(private val status: Int) {
    fun status(): Int = status
    fun bytesDownloaded(): Long = 0L
    fun totalBytesToDownload(): Long = 0L
}
