package app.mainscreen

import com.appodeal.ads.f3_2
import com.sylerel.medical.app.ads.AdsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Zeigt den Wait-Dialog auf dem Main-Thread und danach ein Interstitial;
 * [f3_2] erhält die Activity und [adAction].
 */
internal suspend fun MainScreenActivity.ShowInterstitialTask(adAction: String) {
    MainScreenActivity.CAMERA_PERMISSION_REQUEST
    Thread.currentThread().name
    // The wait dialog is committed on the main thread first, so it is visible before the
    // interstitial is requested.
    withContext(Dispatchers.Main.immediate) { ShowWaitDialogTask() }
    AdsManager.getAdsManagerInstance()
        .showInterstitialAds(this, f3_2(
            this,
            adAction,
            4,
        ))
}
