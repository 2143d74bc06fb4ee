/*
 * Turns each filter string into a bundle under "filter" and restarts loader 0, with the host also
 * serving as the loader callbacks.
 */
package app.mainscreen

import android.os.Bundle

class FilterQueryHandler(
    private val host: MainScreenActivity,
) : (String) -> Unit {
    override fun invoke(filter: String) {
        val args = Bundle()
        args.putString("filter", filter)
        host.supportLoaderManager.restartLoader(0, args, host)
    }
}
