/*
 * Declines a rewarded-ad offer: records the cancel under the offer place's id, dismisses the
 * dialog, and only then runs the caller's close callback.
 */
package app.rewarded

import android.content.DialogInterface
import com.sylerel.medical.app.ads.AdsManager.Companion.Place
import com.sylerel.medical.app.utils.analytics.TrackerUtils

/**
 * Click listener for "cancel": the offer is declined.
 */
class NegativeClickListener(
    private val placeRewarded: Place,
    private val onNegativeClose: () -> Unit
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        TrackerUtils.rewarded_ads_dialog_cancel(placeRewarded.id)
        dialog.dismiss()
        onNegativeClose()
    }
}
