// Stand-in for Play Feature Delivery's SplitInstallStateUpdatedListener.
package com.google.android.play.core.splitinstall

fun interface SplitInstallStateUpdatedListener {
    fun onStateUpdate(state: SplitInstallSessionState)
}
