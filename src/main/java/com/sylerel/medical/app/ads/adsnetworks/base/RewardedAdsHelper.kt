package com.sylerel.medical.app.ads.adsnetworks.base

import android.app.Activity

/**
 * A rewarded ad of one network.
 */
interface RewardedAdsHelper {
    /**
     * @return true if the ad has been shown; then onRewarded runs when the reward is earned and
     * onAdDismissed when the ad closes after it.
     */
    fun show(activityContext: Activity, onRewarded: (RewardItem) -> Unit, onAdDismissed: () -> Unit): Boolean
}
