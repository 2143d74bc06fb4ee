/*
 * Reward handler that turns on a feature once a reward is earned: action 0 enables clearing
 * history, and any other value enables export and import. The two shared instances cover both.
 */
package app.mainscreen

import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper

class RewardCallback(private val action: Int) : Function1<RewardItem, Unit> {
    override fun invoke(rewardItem: RewardItem) {
        when (action) {
            0 -> PreferencesHelper.turnOnClearHistoryActive()
            else -> PreferencesHelper.turnOnExportImportActive()
        }
    }

    companion object {
        val CLEAR_HISTORY = RewardCallback(0)
        val EXPORT_IMPORT = RewardCallback(1)
    }
}
