/*
 * Colors the positive, negative and neutral buttons of the given AlertDialog with three colors
 * from the remote config once the dialog is shown.
 */
package app.rewarded

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.misc.RemoteConfigManager

/**
 * DialogShow listener that styles buttons
 */
class DialogShowListener(
    private val dialog: AlertDialog,
    private val remoteConfig: RemoteConfigManager
) : DialogInterface.OnShowListener {

    /**
     * All three buttons must be set on the builder, as RewardedAdsDialog does, since getButton
     * returns null for a missing one and setTextColor then throws.
     */
    override fun onShow(dialogInterface: DialogInterface) {
        val yesBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        yesBtn.setTextColor(remoteConfig.scannerActiveRewardedDialogOkColor)

        val cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        cancelBtn.setTextColor(remoteConfig.scannerActiveRewardedDialogCancelColor)

        val neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        neutralBtn.setTextColor(remoteConfig.scannerActiveRewardedDialogBayPremiumColor)
    }
}
