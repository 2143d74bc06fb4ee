/*
 * Callback whose behaviour is fixed by mode. Modes 0 and 1 handle a result or a Throwable: each
 * removes url from TaskCache.pendingTasks, sets the shared AtomicBoolean and calls
 * onAllTasksFinished once the set is empty. Mode 2, set by the view constructor, shows the
 * pdfExport.json animation on the view and logs the error.
 */
package app.util2

import app.logging.AppLogger2
import com.airbnb.lottie.LottieAnimationView
import java.util.concurrent.atomic.AtomicBoolean

class LottieResultCallback : ResultCallback<Any?> {
    val mode: Int
    val target: Any?
    val url: String?

    constructor(v: LottieAnimationView, result_itemFileName: String?) {
        this.mode = 2
        this.target = v
        this.url = result_itemFileName
    }

    /**
     * Mode should be 0 or 1 here; any other value sends onResult to the view branch, where the
     * cast of the AtomicBoolean fails.
     */
    constructor(result_itemFileName: String?, done: AtomicBoolean, mode: Int) {
        this.mode = mode
        this.url = result_itemFileName
        this.target = done
    }

    override fun onResult(o: Any?) {
        when(mode){
            0->{
                val result = o as LoadResult
                val a = TaskCache.pendingTasks
                a.remove(url)
                (target as AtomicBoolean?)!!.set(true)
                // Checked right after the removal, so the callback that empties the set is the one
                // that triggers the finish hook.
                if (a.size == 0) {
                    TaskCache.onAllTasksFinished()
                }

            }
            1->{
                val e = o as Throwable
                val a = TaskCache.pendingTasks
                a.remove(url)
                (target as AtomicBoolean?)!!.set(true)
                if (a.size == 0) {
                    TaskCache.onAllTasksFinished()
                }
            }
            else->{
                val e = o as Throwable
                (target as LottieAnimationView?)!!.setAnimation("pdfExport.json")
                AppLogger2.logError("DetailFragment itemPdf error " + url, e)
            }
        }

    }
}
