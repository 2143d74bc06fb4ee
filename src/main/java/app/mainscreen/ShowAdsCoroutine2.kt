package app.mainscreen

import app.util.LoadItemsEvent
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

internal class ShowAdsCoroutine2(
    private val componentActivity1: ItemsListActivity
) {

    /**
     * Not suspending, so onShowAds runs on whatever thread the caller uses.
     */
    fun run() {
        val loadItemsEvent = LoadItemsEvent()
        componentActivity1.onShowAds(loadItemsEvent)
    }

}
