/*
 * Runs PostShowAdsEventTask on the default dispatcher, so run suspends the caller until the event
 * has been posted.
 */
package app.mainscreen

import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostShowAdsEventInBackgroundTask(
    private val activity: ItemsListActivity,
) {

    suspend fun run() {
        withContext(Dispatchers.Default) {
            PostShowAdsEventTask(activity).run()
        }
    }
}
