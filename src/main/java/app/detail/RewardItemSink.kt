package app.detail

import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem

/**
 * A shared reward callback that accepts any RewardItem and ignores it.
 */
object RewardItemSink : (RewardItem) -> Unit {
    override fun invoke(reward: RewardItem) = Unit
}
