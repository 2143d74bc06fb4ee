package app.mainscreen

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.sylerel.medical.app.ads.AdsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the wait dialog on the main thread, then an interstitial;
 * after that, [url] is opened as a URL.
 */
internal suspend fun MainScreenActivity.showInterstitialThenOpenUrl(url: String) {
    // The wait dialog is committed on the main thread first, so it is visible before the
    // interstitial is requested.
    withContext(Dispatchers.Main.immediate) { showWaitDialog() }
    AdsManager.getAdsManagerInstance()
        .showInterstitialAds(this) {
            lifecycleScope.launch { openDetailByUrl(url) }
        }
}
