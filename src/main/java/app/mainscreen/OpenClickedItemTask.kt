/*
 * Opens a clicked entry. An item id goes to the host's interstitial-then-open path on the default
 * dispatcher. Link info starts an interstitial coroutine once the host is resumed. An entry with
 * both does both, the id path first, and one with neither does nothing.
 */
package app.mainscreen

import androidx.lifecycle.lifecycleScope
import app.ui.titlelist.IdType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenClickedItemTask(
    private val item: IdType,
    private val host: MainScreenActivity,
) {

    suspend fun run() {
        item.itemId?.let { itemId ->
            withContext(Dispatchers.Default) {
                host.showInterstitialThenOpenItem(itemId)
            }
        }

        item.linkInfo?.let { linkInfo ->
            host.lifecycleScope.launchWhenResumed {
                ShowInterstitialCoroutine(host, linkInfo).run()
            }
        }
    }
}
