/*
 * Refreshes the banner ad on a detail screen: it finds the ad frame, empties it, and starts a
 * banner load job into it, doing all view work on the main thread.
 */
package app.detail

import android.view.ViewGroup
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import app.util.AdsShowEvent
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class LoadDetailBanner(
    private val activity: DetailActivity,
    private val callback: AdsShowEvent
) {
    suspend fun run() {
        try {
            withContext(Dispatchers.Main) {
                activity.findViewById<ViewGroup>(R.id.adFrame)
            }.also { adFrame ->
                if (adFrame != null) {
                    withContext(Dispatchers.Main) {
                        // Clearing runs before the job is built, so the job starts with an empty
                        // frame.
                        activity.clearAdFrame(adFrame)
                    }
                    // The ads manager is fetched on the caller's dispatcher, between the two
                    // main-thread steps.
                    val adsManager = AdsManager.getAdsManagerInstance()
                    withContext(Dispatchers.Main) {
                        // The activity is passed twice, once per parameter role that
                        // LoadBannerAdJob takes.
                        LoadBannerAdJob(
                            activity,
                            adsManager,
                            activity,
                            adFrame,
                            callback
                        ).run()
                    }
                }
            }
        } finally {
            withContext(NonCancellable) {}
        }
    }
}
