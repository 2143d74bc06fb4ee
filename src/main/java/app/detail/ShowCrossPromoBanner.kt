/*
 * Shows a cross-promotion banner in the detail screen's ad frame and makes the ad text label
 * visible with a gradient background. If the activity has no ad frame, the method returns at once.
 * Closing the banner calls handleAdClosedNoReward on the activity.
 */
package app.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class ShowCrossPromoBanner(private val activity: DetailActivity) {
    suspend fun run() {
        val adFrame = withContext(Dispatchers.Main) {
            activity.findViewById<ViewGroup>(R.id.adFrame)
        } ?: return

        try {
            withContext(Dispatchers.Main.immediate) {
                val tvAdText = activity.findViewById<TextView>(R.id.tvAdText)
                tvAdText.visibility = View.VISIBLE
                tvAdText.setBackgroundResource(R.drawable.gradient_drawable)
            }
            AdsManager.showCrossPromoBanner(activity, adFrame) {
                activity.handleAdClosedNoReward()
            }
        } finally {
            withContext(NonCancellable) {
                activity.log("hideAds() interstitialCrossPromo")
            }
        }
    }
}
