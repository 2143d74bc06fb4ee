/*
 * Makes the ad close view visible and removes its background, since resource id 0 clears it.
 */
package app.detail

import android.view.View
import com.sylerel.medical.app.ui.detailscreen.DetailActivity

class ShowAdsContainer(private val activity: DetailActivity) {
    fun run() {
        activity.adsCloseView.visibility = View.VISIBLE
        activity.adsCloseView.setBackgroundResource(0)
    }
}
