package app.mainscreen

import events.ShowAdsEvent
import org.greenrobot.eventbus.EventBus
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

/**
 * Übergibt ein neues [ShowAdsEvent] an den geteilten EventBus.
 */
internal suspend fun ItemsListActivity.postShowAdsEvent() {
    val logTag = this@postShowAdsEvent.logTag
    // Every call tracks a fresh event through the one shared hub instance.
    EventBus.getDefault().post(
        ShowAdsEvent()
    )
}
