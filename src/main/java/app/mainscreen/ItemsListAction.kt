/*
 * Runs one list action chosen by kind. Kinds 0 and 1 post a show-ads event, 0 through a background
 * task and 1 through the activity. Kind 2 refreshes the items at once, and any other value opens
 * the export dialog. Coroutine branches wait until the activity is resumed.
 */
package app.mainscreen

import androidx.lifecycle.lifecycleScope
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class ItemsListAction(
    private val activity: ItemsListActivity,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> activity.lifecycleScope.launchWhenResumed {
                PostShowAdsEventInBackgroundTask(activity).run()
            }
            1 -> activity.lifecycleScope.launchWhenResumed {
                activity.postShowAdsEventInBackground()
            }
            2 -> activity.refreshItems()
            else -> activity.lifecycleScope.launchWhenResumed {
                activity.showExportDialog()
            }
        }
    }
}
