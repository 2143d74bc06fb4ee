/*
 * Shows the wait dialog and then asks AdsManager for an interstitial ad. The link opens from the
 * ad callback, and OpenLinkCoroutine then dismisses the dialog.
 */
package app.mainscreen

import app.detail.LinkInfo
import com.sylerel.medical.app.ads.AdsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShowInterstitialCoroutine(
    private val host: MainScreenActivity,
    private val item: LinkInfo
) {

    suspend fun run() {
        // showNow needs the main thread, and it finishes before the ad request starts.
        withContext(Dispatchers.Main.immediate) { ShowWaitDialogCoroutine(host).run() }

        AdsManager.getAdsManagerInstance().showInterstitialAds(host) {
            // Once the interstitial is closed, the link opens.
            OpenLinkCoroutine(item, host).run()
        }
    }


}
