/*
 * Handles the dialog's buy-premium button: it tracks the click under the place id, dismisses the
 * dialog, then starts PremiumBayActivity from the given activity.
 */
package app.rewarded

import android.app.Activity
import android.content.DialogInterface
import com.sylerel.medical.app.ads.AdsManager.Companion.Place
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * Click listener for "buy premium"
 */
class PremiumBayClickListener(
    private val placeRewarded: Place,
    private val activity: Activity
) : DialogInterface.OnClickListener {

    /**
     * The same string resource is passed on every click; the place only goes to tracking.
     */
    private val messageId = R.string.BuyEventStartFromRewarded

    override fun onClick(dialog: DialogInterface, which: Int) {
        TrackerUtils.rewarded_ads_dialog_premium_bay(placeRewarded.id)
        dialog.dismiss()
        PremiumBayActivity.startPremiumBayActivity(messageId, activity)
    }
}
