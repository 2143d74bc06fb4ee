package app.mainscreen

import app.util.LoadItemsEvent
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class ShowAdsCoroutine(private val activity: ItemsListActivity) {
    suspend fun run() {
        // A fresh LoadItemsEvent is passed to the activity on each run.
        val h = LoadItemsEvent()
        activity.onShowAds(h)
    }
}
