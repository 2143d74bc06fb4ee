package app.mainscreen

import androidx.lifecycle.lifecycleScope
import app.ui.titlelist.ItemId

suspend fun ItemId.collectExportItems(activity: MainScreenActivity) {
    val event = this
    // Runs only while the activity is resumed, and suspends whenever it pauses.
    activity.lifecycleScope.launchWhenResumed {
        BadgeUpdateTask(event, activity).run()
    }
}
