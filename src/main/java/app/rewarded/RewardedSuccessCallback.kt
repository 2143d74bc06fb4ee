/*
 * Tracks each earned reward under the place id, then passes the reward unchanged to onRewarded.
 */
package app.rewarded

import com.sylerel.medical.app.ads.AdsManager.Companion.Place
import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem
import com.sylerel.medical.app.utils.analytics.TrackerUtils

/**
 * Rewarded callback invoked when user earns reward
 */
class RewardedSuccessCallback(
    private val place: Place,
    private val onRewarded: (RewardItem) -> Unit
) : (RewardItem) -> Unit {

    override fun invoke(rewardItem: RewardItem) {
        TrackerUtils.rewarded_ads_success(place.id)
        onRewarded(rewardItem)
    }
}
