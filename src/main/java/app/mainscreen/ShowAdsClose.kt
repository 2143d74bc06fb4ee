/*
 * Makes the activity's ad close view visible, and nothing else changes.
 */
package app.mainscreen

import android.view.View
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class ShowAdsClose(private val activity: ItemsListActivity) {
    suspend fun run() {
        activity.adsCloseView.visibility = View.VISIBLE
    }
}
