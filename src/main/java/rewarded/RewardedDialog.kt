/*
 * Forwards each argument unchanged and in order to RewardedAdsDialog.showRewardedAdsDialog and
 * returns its result, so callers only deal with this object.
 */
package rewarded

import android.app.Activity
import androidx.annotation.StringRes
import app.rewarded.RewardedAdsDialog
import com.sylerel.medical.app.ads.AdsManager.Companion.Place
import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem

/**
 * Shows the rewarded-ad offer dialog (RewardedAdsDialog) for a place of the main screen.
 */
object RewardedDialog {
    @JvmStatic
    fun show(
        activity: Activity,
        placeRewarded: Place,
        @StringRes messageId: Int,
        @StringRes titleId: Int,
        onError: (String) -> Unit,
        onNegativeClose: () -> Unit,
        onRewarded: (RewardItem) -> Unit,
        onAdDissmisIfRewarded: () -> Unit,
    ) = RewardedAdsDialog.showRewardedAdsDialog(
        activity, placeRewarded, messageId, titleId, onError, onNegativeClose, onRewarded, onAdDissmisIfRewarded
    )
}
