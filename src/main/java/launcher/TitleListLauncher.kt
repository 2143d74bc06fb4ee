package launcher

import android.os.Handler
import android.os.Looper

/**
 * Opens the term list once the database is ready. The launcher screen registers itself as the
 * target; open() hands over to it on the main thread, where it opens the list at most once.
 */
object TitleListLauncher {
    @Volatile
    var target: (() -> Unit)? = null

    @JvmStatic
    fun open() {
        val t = target ?: return
        Handler(Looper.getMainLooper()).post { t() }
    }
}
