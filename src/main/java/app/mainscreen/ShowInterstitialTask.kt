package app.mainscreen

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.sylerel.medical.app.ads.AdsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Zeigt den Wait-Dialog auf dem Main-Thread und danach ein Interstitial;
 * danach wird [url] als URL geöffnet.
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
