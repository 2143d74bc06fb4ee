/*
 * Defers opening the gallery until the activity is resumed.
 */
package app.detail

import androidx.lifecycle.lifecycleScope

fun BaseDetailActivity.openGalleryWhenResumed(itemId: Int) {
    lifecycleScope.launchWhenResumed {
        openGalleryOnDefault(itemId)
    }
}
