/*
 * Builds and shows a non-cancelable AlertDialog that offers a rewarded ad. The title, message and
 * all three button labels are localized through the remote config's dialog string store. The
 * positive button leads to RewardedDialogClickListener, which tries to show the ad and reports
 * through onRewarded, onAdDissmisIfRewarded or onError. The negative button goes to
 * NegativeClickListener with onNegativeClose, and the neutral button goes to
 * PremiumBayClickListener. DialogShowListener colors the buttons once the dialog is shown.
 */
package app.rewarded

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.init.AppBootstrap
import com.sylerel.medical.app.ads.AdsManager.Companion.Place
import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * RewardedAds Dialog
 */
object RewardedAdsDialog {

    /**
     * Show rewarded ads Dialog
     * @param activity activity
     * @param messageId message id
     * @param titleId title id
     */
    fun showRewardedAdsDialog(
        activity: Activity,
        placeRewarded: Place,
        @StringRes messageId: Int,
        @StringRes titleId: Int,
        onError: (String) -> Unit,
        onNegativeClose: () -> Unit,
        onRewarded: (RewardItem) -> Unit,
        onAdDissmisIfRewarded: () -> Unit,
    ) {
        val adb = AlertDialog.Builder(activity)

        // The same remote config supplies the strings here and the button colors in
        // DialogShowListener.
        val remoteConfig = AppBootstrap.app.remoteConfig
        val stringStore = remoteConfig.dialogStrings

        adb.setMessage(stringStore.localize(activity, messageId))
            .setTitle(stringStore.localize(activity, titleId))

        adb.setPositiveButton(
            stringStore.localize(activity, R.string.scanner_active_rewarded_ads_ok),
            RewardedDialogClickListener(
                placeRewarded,
                activity,
                onAdDissmisIfRewarded,
                onError,
                onRewarded
            )
        )

        adb.setNegativeButton(
            stringStore.localize(activity, R.string.scanner_active_rewarded_ads_cancel),
            NegativeClickListener(placeRewarded, onNegativeClose)
        )

        adb.setNeutralButton(
            stringStore.localize(activity, R.string.scanner_active_rewarded_ads_bay_premium),
            PremiumBayClickListener(placeRewarded, activity)
        )

        // Back presses and outside taps cannot close the dialog, so the user must pick one of the
        // buttons.
        adb.setCancelable(false)
        val dialog = adb.create()
        // The listener is set before show, so the colors are applied as soon as the buttons exist.
        dialog.setOnShowListener(DialogShowListener(dialog, remoteConfig))

        TrackerUtils.rewarded_ads_dialog_show(placeRewarded.id)
        dialog.show()
    }
}
