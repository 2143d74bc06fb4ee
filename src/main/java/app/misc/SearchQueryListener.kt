/*
 * Debounces SearchView input: each text change cancels the pending timer and schedules a
 * SearchTimerTask 300 ms later.
 */
package app.misc

import androidx.appcompat.widget.SearchView

import java.util.Timer

class SearchQueryListener(
    private val debouncer: SearchDebouncer
): SearchView.OnQueryTextListener {
    /**
     * Submit is consumed without further action.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Restart the delay on every change
        debouncer.timer?.cancel()

        val timeout = 300L
        debouncer.timer = Timer()
        // The query is stored before scheduling, so the task reads the newest text.
        debouncer.query = newText
        debouncer.timer!!.schedule(
            SearchTimerTask(debouncer),
            timeout
        )

        return true
    }
}
