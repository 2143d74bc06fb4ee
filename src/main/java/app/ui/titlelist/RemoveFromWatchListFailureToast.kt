/*
 * Tells the user that a watch-later removal failed. The error's message, or "Unknown error" when
 * it has none, is put into the string resource.
 */
package app.ui.titlelist

import app.init.AppBootstrap
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveFromWatchListFailureToast(
    val error: Throwable,
) {
    suspend operator fun invoke() {
        val message =
            AppBootstrap.appContext
                .resources
                .getString(R.string.links_failed_remove_watch_later, error.message ?: "Unknown error")

        // Main.immediate shows the toast without re-dispatching when the caller is already on the
        // main thread.
        withContext(Dispatchers.Main.immediate) {
            AppBootstrap.showToast(message)
        }
    }
}
