/*
 * Shows a banner ad in the detail screen's frame and falls back to ShowCrossPromoBanner on the
 * Default dispatcher when the ad manager returns no helper. The helper is stored on the activity
 * before the check, and the banner's callback defers DetailResumeWork until the activity is
 * resumed.
 */
package app.detail

import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.util.AdsShowEvent
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadBannerAdJob(
    private val activity: DetailActivity,
    private val adsManager: AdsManager,
    private val hostActivity: DetailActivity,
    private val adsFrame: ViewGroup,
    private val event: AdsShowEvent
) {

    suspend fun run() {
        activity.adsBannerHelper =
            adsManager.getBanner(hostActivity, adsFrame) {
                activity.lifecycleScope.launchWhenResumed { DetailResumeWork(activity).run() }
            }
        if (activity.adsBannerHelper != null) {
            withContext(Dispatchers.Main) {
                // The ?. re-reads the field, so if it became null after the check, show is
                // skipped.
                activity.adsBannerHelper?.show(hostActivity, event.message)
            }
        } else {
            withContext(Dispatchers.Default) { ShowCrossPromoBanner(activity).run() }
        }
    }

}
