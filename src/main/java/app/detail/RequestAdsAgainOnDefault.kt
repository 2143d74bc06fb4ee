/*
 * Runs RequestAdsAgain on the default dispatcher, so the event is posted off the main thread.
 */
package app.detail

import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RequestAdsAgainOnDefault(private val activity: DetailActivity) {
    suspend fun invoke() {
        withContext(Dispatchers.Default) {
            RequestAdsAgain(activity).invoke()
        }
    }
}
