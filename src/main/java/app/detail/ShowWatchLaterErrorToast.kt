/*
 * Builds the watch-later failure message from app resources, inserting the error's message or
 * "Unknown error" when it has none. It then shows that message as a toast on the main thread.
 */
package app.detail

import app.init.AppBootstrap
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowWatchLaterErrorToast(private val error: Throwable) {
    suspend fun invoke() {
        val message = AppBootstrap.getAppContext().resources.getString(
            R.string.links_failed_add_watch_later,
            error.message ?: "Unknown error"
        )
        withContext(Dispatchers.Main.immediate) {
            ShowToast(message).run()
        }
    }
}
