/*
 * Places a cross-promotion banner in the activity's ad frame. It finds the frame on the main
 * thread, shows the sponsored text and requests the banner from AdsManager. readLogTag then runs
 * even on failure or cancellation.
 */
package app.mainscreen

import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class CrossPromoBannerLoader(
    private val activity: ItemsListActivity
) {

    suspend fun run() {
        val adsAdContainer = withContext(Dispatchers.Main) {
            activity.findAdFrame() as? android.view.ViewGroup
        } ?: return

        try {
            withContext(Dispatchers.Main.immediate) {
                activity.showSponsoredText()
            }

            AdsManager.showCrossPromoBanner(
                activity,
                adsAdContainer,
                ItemsListAction(activity, 1),
            )
        } finally {
            withContext(NonCancellable) {
                activity.readLogTag()
            }
        }
    }

}
