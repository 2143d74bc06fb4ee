/*
 * Builds a ContextInitializer for the activity and passes it to continueAfterConsent on the
 * Default dispatcher, so that step runs off the main thread.
 */
package app.mainscreen

import com.appodeal.ads.context.ContextInitializer
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShowAdsWhenResumedCoroutine(
    private val activity: ItemsListActivity
) {

    suspend fun run() {
        val showAds = ContextInitializer(
            3,
            activity
        )

        withContext(Dispatchers.Default) {
            continueAfterConsent(activity, showAds)
        }
    }

}
