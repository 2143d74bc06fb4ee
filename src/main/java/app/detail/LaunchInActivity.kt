package app.detail

import androidx.lifecycle.lifecycleScope
import app.mainscreen.MainScreenActivity
import app.mainscreen.openDetailByItemId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs when the interstitial is over: kind 1 opens the detail screen of [itemId].
 */
class LaunchInActivity(
    private val activity: MainScreenActivity,
    private val itemId: Int,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> activity.lifecycleScope.launch(Dispatchers.Main) { activity.openDetailByItemId(itemId) }
        }
    }
}
