package app.misc

import java.util.TimerTask

/** Delivers the debounced search text to the callback on the UI thread. */
class SearchTimerTask(
    private val debouncer: SearchDebouncer
) : TimerTask() {
    override fun run() {
        val query = debouncer.query
        debouncer.activity.runOnUiThread { debouncer.callback(query) }
    }
}
