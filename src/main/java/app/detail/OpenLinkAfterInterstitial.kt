/*
 * Opens a link behind an interstitial ad, throttled by a timestamp that all instances share
 * through BaseDetailActivity. A wait dialog shows first, then the ad, and the link opens only when
 * the ad's completion callback runs.
 */
package app.detail

import android.os.SystemClock
import com.sylerel.medical.app.ads.AdsManager
import app.util.TypedUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class OpenLinkAfterInterstitial(
    private val request: TypedUrl,
    private val activity: BaseDetailActivity
) {

    suspend fun run() {
        activity.stateMutex.withLock {
            // Show at most one interstitial every 3 seconds
            if (SystemClock.elapsedRealtime() - BaseDetailActivity.lastAdShownTime > 3000L) {
                BaseDetailActivity.lastAdShownTime = SystemClock.elapsedRealtime()
                withContext(Dispatchers.Main.immediate) {
                    ShowWaitDialog(activity).run()
                }
                // When the interstitial is over, the link opens on the main thread.
                AdsManager.getAdsManagerInstance().showInterstitialAds(activity) {
                    activity.runOnUiThread { OpenLinkJob(request, activity).run() }
                }
            }
        }
    }
}
