/*
 * Applies ad state from an AdsConfig. A premium config hides ads on the main thread. A null or
 * non-premium config shows the ads close control on the main thread, then requests consent on the
 * default dispatcher.
 */
package app.mainscreen

import billing.AdsConfig
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PremiumInfoLoader(
    private val premiumInfo: AdsConfig?,
    private val activity: ItemsListActivity,
) {

    suspend fun run() {
        // A null config fails this check and takes the ads path.
        if (premiumInfo?.isPremium == true) {
            withContext(Dispatchers.Main.immediate) {
                activity.hideAds()
            }
        } else {
            withContext(Dispatchers.Main.immediate) {
                activity.showAdsClose()
            }
            withContext(Dispatchers.Default) {
                activity.requestConsent()
            }
        }
    }
}
