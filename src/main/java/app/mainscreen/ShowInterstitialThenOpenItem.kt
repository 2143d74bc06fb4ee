package app.mainscreen

import app.detail.LaunchInActivity
import com.sylerel.medical.app.ads.AdsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the wait dialog on the main thread, then an interstitial;
 * [LaunchInActivity] gets the activity and [itemId].
 */
internal suspend fun MainScreenActivity.showInterstitialThenOpenItem(itemId: Int) {
    // The wait dialog is committed on the main thread before the interstitial is requested;
    // immediate skips a redispatch when already there.
    withContext(Dispatchers.Main.immediate) { showWaitDialogOnMain() }
    AdsManager.getAdsManagerInstance()
        .showInterstitialAds(this, LaunchInActivity(
            this,
            itemId,
            1,
        ))
}
