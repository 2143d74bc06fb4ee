package app.util

import java.io.Closeable

/**
 * Closes resources, ignoring nulls and errors on close.
 */
object CloseUtils {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
            // nothing to do
        }
    }
}
