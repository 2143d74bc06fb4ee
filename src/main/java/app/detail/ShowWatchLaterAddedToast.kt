/*
 * Shows the toast saying links were added to watch later, reading the message from the app's
 * resources.
 */
package app.detail

import app.init.AppBootstrap
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowWatchLaterAddedToast {
    suspend fun run() {
        // Main.immediate runs the block in place when already on the main thread instead of
        // dispatching it again.
        withContext(Dispatchers.Main.immediate) {
            val message = AppBootstrap
                .getAppContext()
                .resources
                .getString(R.string.links_added_to_watch_later)
            AppBootstrap.showToast(message)
        }
    }
}
