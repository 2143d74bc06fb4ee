package app.mainscreen

import events.ShowAdsEvent
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

internal class ShowAdsCoroutine2(
    private val componentActivity1: ItemsListActivity
) {

    /**
     * Not suspending, so onShowAds runs on whatever thread the caller uses.
     */
    fun run() {
        val loadItemsEvent = ShowAdsEvent()
        componentActivity1.onShowAds(loadItemsEvent)
    }

}
