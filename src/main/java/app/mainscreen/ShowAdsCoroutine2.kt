/*
 * Sends a new ShowAdsEvent straight to the activity's onShowAds handler, on the caller's thread.
 */
package app.mainscreen

import events.ShowAdsEvent
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

internal class ShowAdsCoroutine2(
    private val activity: ItemsListActivity
) {

    fun run() {
        val event = ShowAdsEvent()
        activity.onShowAds(event)
    }

}
