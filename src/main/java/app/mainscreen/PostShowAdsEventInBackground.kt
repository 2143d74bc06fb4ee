package app.mainscreen

import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs postShowAdsEvent off the main thread; callers suspend until it finishes.
 */
internal suspend fun ItemsListActivity.postShowAdsEventInBackground() =
    withContext(Dispatchers.Default) {
        postShowAdsEvent()
    }
