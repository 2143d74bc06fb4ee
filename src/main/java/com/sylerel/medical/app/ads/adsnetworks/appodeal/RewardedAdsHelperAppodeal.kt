/*
 * Shows an Appodeal rewarded video for one placement and turns the SDK's callbacks into the
 * caller's reward and dismiss lambdas. show acts only when a rewarded video is already loaded. In
 * that case it stores the caller's lambdas, registers a new callback object with Appodeal, and
 * then asks Appodeal to show the video. isRewarded is shared between show and the callbacks: it is
 * reset on each call and set once a reward is paid, so dismissal is reported only after a reward.
 * A load failure reported through these callbacks hands control to nextAdsNetwork.
 */
package com.sylerel.medical.app.ads.adsnetworks.appodeal

import android.app.Activity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.RewardedVideoCallbacks
import com.sylerel.medical.app.ads.AdsConst
import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem
import com.sylerel.medical.app.ads.adsnetworks.base.RewardedAdsHelper
import com.sylerel.medical.app.utils.analytics.TrackerUtils

class RewardedAdsHelperAppodeal(
    private val placementName: String,
    private val nextAdsNetwork: () -> Unit
) : RewardedAdsHelper {

    companion object {
        private const val TAG = "RewardedAdsHelperAppodeal"
    }

    /**
     * Reset at each show so that a reward from an earlier video cannot trigger dismissal for this
     * one.
     */
    private var isRewarded = false

    private var onRewarded: (RewardItem) -> Unit = {}//initCallback
    private var onAdDismissed: () -> Unit = {}//initCallback

    /**
     * Show Ad
     * @return true if the ad has been successfully shown. Otherwise returns false.
     */
    override fun show(
        activityContext: Activity,
        onRewarded: (RewardItem) -> Unit,
        onAdDismissed: () -> Unit
    ): Boolean {

        isRewarded = false

        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {

            this.onRewarded = onRewarded//callback
            this.onAdDismissed = onAdDismissed//callback

            // Registered on each call that finds a loaded video, replacing the callbacks set by
            // any earlier show.
            Appodeal.setRewardedVideoCallbacks(object : RewardedVideoCallbacks {

                override fun onRewardedVideoFinished(amount: Double, name: String?) {
                    // The amount is truncated, so 2.9 gives rewardAmount 2; a null name becomes an
                    // empty rewardType.
                    onRewarded(
                        RewardItem(
                            rewardAmount = amount.toInt(),
                            rewardType = name ?: ""
                        )
                    )
                    // Set after onRewarded returns, so onRewardedVideoClosed sees it when the
                    // close follows the finish.
                    isRewarded = true
                }

                override fun onRewardedVideoShowFailed() {
                    TrackerUtils.ad_show_failed(AdsConst.NETWORKS.APPODEAL, AdsConst.AD_FORMAT.REWARDED, "unknown")
                }

                override fun onRewardedVideoShown() {
                }

                override fun onRewardedVideoClosed(finished: Boolean) {
                    // Runs only when the video earned its reward; closing early dismisses nothing.
                    if (isRewarded) {
                        this@RewardedAdsHelperAppodeal.onAdDismissed()
                    }
                }

                override fun onRewardedVideoExpired() {
                }


                override fun onRewardedVideoFailedToLoad() {
                    TrackerUtils.ad_failed_to_load(AdsConst.NETWORKS.APPODEAL, AdsConst.AD_FORMAT.REWARDED, "no fil")
                    // Lets the caller fall back to another network; this can fire only after show
                    // has registered these callbacks.
                    nextAdsNetwork()
                }


                override fun onRewardedVideoLoaded(isPrecache: Boolean) {
                }

                override fun onRewardedVideoClicked() {
                    TrackerUtils.ad_click_custom(AdsConst.NETWORKS.APPODEAL, AdsConst.AD_FORMAT.REWARDED)
                }

            })

            return Appodeal.show(
                activityContext,
                Appodeal.REWARDED_VIDEO,
                placementName
            )
        } else {
            // When no video is loaded, nothing is stored and no callbacks are registered.
            return false
        }
    }


}
