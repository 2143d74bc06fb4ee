/*
 * Starts the gallery screen with the item id in the item_id extra, then dismisses the activity's
 * wait dialog.
 */
package app.detail

import android.content.Intent
import com.sylerel.medical.app.ui.galleryscreen.GalleryActivity

class OpenGallery(
    private val activity: BaseDetailActivity,
    private val itemId: Int,
) {
    fun run() {
        Intent(activity, GalleryActivity::class.java).apply {
            putExtra("item_id", itemId)
            activity.startActivity(this)
            activity.waitDialog.dismissAllowingStateLoss()
        }
    }
}
