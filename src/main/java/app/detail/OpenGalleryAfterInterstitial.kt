/*
 * Shows an interstitial ad and then opens the gallery for an item, throttled by a timestamp shared
 * through BaseDetailActivity.
 */
package app.detail

import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import com.sylerel.medical.app.ads.AdsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun BaseDetailActivity.openGalleryAfterInterstitial(itemId: Int) {
    val currentTime = SystemClock.elapsedRealtime()
    // Interstitials are not shown more often than every 3 seconds
    if (currentTime - BaseDetailActivity.lastAdShownTime <= 3000L) {
        return
    }

    // The time is stored before the ad is requested, so repeated taps while it loads hit the check
    // above.
    BaseDetailActivity.lastAdShownTime = SystemClock.elapsedRealtime()
    withContext(Dispatchers.Main.immediate){
        ShowWaitDialog(this@openGalleryAfterInterstitial).run()
    }
    val adsManager = AdsManager.getAdsManagerInstance()
    // The gallery opens from the callback given to the ads manager, launched on the activity's
    // lifecycle scope on the main thread.
    adsManager.showInterstitialAds(this@openGalleryAfterInterstitial) {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            OpenGallery(this@openGalleryAfterInterstitial, itemId).run()
        }
    }
}
