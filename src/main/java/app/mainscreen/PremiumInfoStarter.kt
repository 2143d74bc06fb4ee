/*
 * Starts PremiumInfoLoader from the default dispatcher; the loader switches back to the main
 * thread itself for its UI calls.
 */
package app.mainscreen

import billing.AdsConfig
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PremiumInfoStarter(
    private val premiumInfo: AdsConfig?,
    private val activity: ItemsListActivity,
) {

    suspend fun run() {
        withContext(Dispatchers.Default) {
            PremiumInfoLoader(premiumInfo, activity).run()
        }
    }
}
