package app.mainscreen

import app.util.AppUtil
import events.ShowAdsEvent
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class PostShowAdsEventTask(
    private val activity: ItemsListActivity,
) {

    suspend fun run() {
        // Each call posts a new ShowAdsEvent to the shared bus instance.
        val eventBus = AppUtil.getSharedInstance()
        eventBus.post(ShowAdsEvent())
    }
}
