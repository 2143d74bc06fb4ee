/*
 * run looks up the ad frame on the main thread and returns when the layout has none. Still on the
 * main thread, it clears the frame, detaches the previous banner helper and asks AdsManager for a
 * new one. A served banner is shown with the event's message. Otherwise the cross-promo banner
 * fills the frame, and its callback hides the close view.
 */
package gallery

import android.view.ViewGroup
import android.view.View
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ui.galleryscreen.GalleryActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.AdsShowGalleryEvent

/**
 * Puts a banner with the event's keywords in the gallery's ad frame, or the cross-promo banner
 * when no banner is served.
 */
class LoadGalleryBanner(
    private val activity: GalleryActivity,
    private val event: AdsShowGalleryEvent,
) {
    suspend fun run() {
        val adFrame = withContext(Dispatchers.Main) {
            activity.findViewById<ViewGroup>(R.id.adFrame)
        } ?: return
        val adsManager = AdsManager.getAdsManagerInstance()
        withContext(Dispatchers.Main) {
            adFrame.removeAllViews()
            activity.adsBannerHelper?.removeFromParent(adFrame)
            // The new helper, or null, replaces the stored one, so the next run detaches this
            // banner.
            activity.adsBannerHelper = adsManager.getBanner(activity, adFrame) {}
            val helper = activity.adsBannerHelper
            if (helper != null) {
                helper.show(activity, event.message)
            } else {
                AdsManager.showCrossPromoBanner(activity, adFrame) {
                    activity.runOnUiThread { activity.adsCloseView.visibility = View.GONE }
                }
            }
        }
    }
}
