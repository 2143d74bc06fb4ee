/*
 * Runs the preview steps in a fixed order: it resets state at once on the main thread, waits 300
 * ms on the default dispatcher, then shows the sheet back on main.
 */
package app.detail

import app.util.LinkClickEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewLoadSequence(
    private val link: LinkClickEvent,
    private val activity: BaseDetailActivity
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main.immediate) {
            ResetPreviewState(activity).invoke()
        }
        withContext(Dispatchers.Default) {
            PreviewDelay().invoke()
        }
        withContext(Dispatchers.Main) {
            ShowPreviewSheet(link, activity).invoke()
        }
    }
}
