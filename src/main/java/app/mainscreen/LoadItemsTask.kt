package app.mainscreen

import app.util.AnalyticsEvent
import app.util.AnalyticsHub
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

/**
 * Übergibt ein neues [AnalyticsEvent] an die geteilte Instanz von [AnalyticsHub].
 */
internal suspend fun ItemsListActivity.LoadItemsTask() {
    val logTag = this@LoadItemsTask.logTag
    // Every call tracks a fresh event through the one shared hub instance.
    AnalyticsHub.getSharedInstance().track(
        AnalyticsEvent()
    )
}
