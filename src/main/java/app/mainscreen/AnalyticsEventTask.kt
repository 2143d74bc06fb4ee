package app.mainscreen

import events.ShowAdsEvent
import org.greenrobot.eventbus.EventBus
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class AnalyticsEventTask(
    private val activity: ItemsListActivity,
) {

    suspend fun run() {
        // Each call posts a new ShowAdsEvent to the shared bus instance.
        val eventBus = EventBus.getDefault()
        eventBus.post(ShowAdsEvent())
    }
}
