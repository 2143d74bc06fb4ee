package app.detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the interstitial before the gallery on the Default pool; the caller suspends until it
 * finishes.
 */
suspend fun BaseDetailActivity.openGalleryOnDefault(itemId: Int) {
    withContext(Dispatchers.Default) {
        openGalleryAfterInterstitial(itemId)
    }
}
