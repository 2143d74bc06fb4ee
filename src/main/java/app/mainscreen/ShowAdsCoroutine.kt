package app.mainscreen

import events.ShowAdsEvent
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class ShowAdsCoroutine(private val activity: ItemsListActivity) {
    suspend fun run() {
        // A fresh ShowAdsEvent is passed to the activity on each run.
        activity.onShowAds(ShowAdsEvent())
    }
}
