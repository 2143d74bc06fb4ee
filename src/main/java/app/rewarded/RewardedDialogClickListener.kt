/*
 * Handles the dialog's show-ad button: it tracks the click, takes the rewarded ad from the ads
 * manager singleton and tries to show it. RewardedSuccessCallback wraps onRewarded, and
 * onAdDissmisIfRewarded is passed through unchanged. The dialog is dismissed on every click,
 * whether or not the ad was shown.
 */
package app.rewarded

import android.app.Activity
import android.content.DialogInterface
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ads.AdsManager.Companion.Place
import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * Click listener for "show rewarded ad"
 */
class RewardedDialogClickListener(
    private val placeRewarded: Place,
    private val activity: Activity,
    private val onAdDissmisIfRewarded: () -> Unit,
    private val onError: (String) -> Unit,
    private val onRewarded: (RewardItem) -> Unit
) : DialogInterface.OnClickListener {

    private val notShowingMessageId = R.string.not_showing_rewarded_ads

    override fun onClick(dialog: DialogInterface, which: Int) {
        TrackerUtils.rewarded_ads_dialog_show_ads(placeRewarded.id)

        val adsManager = AdsManager.getAdsManagerInstance()
        val rewardedAd = adsManager.rewardedAds
        var shown = false

        // A missing rewarded ad leaves shown false, so it gets the same onError message, read from
        // the activity's resources, as an ad whose show returned false.
        if (rewardedAd != null) {
            shown = rewardedAd.show(
                activity,
                RewardedSuccessCallback(placeRewarded, onRewarded),
                onAdDissmisIfRewarded
            )
        }

        if (!shown) {
            onError(activity.getString(notShowingMessageId))
        }

        dialog.dismiss()
    }
}
