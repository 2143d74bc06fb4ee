/*
 * Runs OpenClickedItemTask for the receiver item once the activity is resumed; the call returns
 * without waiting for it.
 */
package app.mainscreen

import androidx.lifecycle.lifecycleScope
import app.ui.titlelist.IdType

suspend fun IdType.openClickedItem(activity: MainScreenActivity) {
    val item = this
    activity.lifecycleScope.launchWhenResumed {
        OpenClickedItemTask(item, activity).run()
    }
}
