/*
 * Invalidates the host activity's options menu from any coroutine, on the main dispatcher.
 */
package app.detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailFragment.invalidateMenuOnMain() = withContext(Dispatchers.Main.immediate) {
    requireActivity().invalidateOptionsMenu()
}
