package app.mainscreen

import events.ShowAdsEvent
import org.greenrobot.eventbus.EventBus
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

/**
 * Posts a new [ShowAdsEvent] to the shared EventBus.
 */
internal suspend fun ItemsListActivity.postShowAdsEvent() {
    val logTag = this@postShowAdsEvent.logTag
    // Every call tracks a fresh event through the one shared hub instance.
    EventBus.getDefault().post(
        ShowAdsEvent()
    )
}
