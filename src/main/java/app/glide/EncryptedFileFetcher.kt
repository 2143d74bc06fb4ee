/*
 * Streams an image's bytes to Glide through an in-memory pipe. loadData joins a PipedInputStream
 * to a PipedOutputStream and hands the output end, with the container, to a task on the background
 * executor. It then stores the input end and passes it to Glide at once, so decoding reads while
 * the task writes. cleanup closes that input end, and cancel only sets a flag that loadData checks
 * before building the pipe.
 */
package app.glide

import app.misc.AppLog
import app.misc.BackgroundExecutor
import androidx.browser.trusted.TaskDispatcher
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.sylerel.medical.app.data.models.EncryptedFileContainer
import java.io.IOException
import java.io.InputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream

class EncryptedFileFetcher : DataFetcher<InputStream> {
    /**
     * Set by the loader before Glide calls loadData; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: EncryptedFileContainer
    var cancelled = false
    var pipeInput: PipedInputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            if (!cancelled) {
                val output = PipedOutputStream()
                val input = PipedInputStream(output)
                // The pipe is fed by a background task
                BackgroundExecutor.executor().execute(TaskDispatcher(output, container, 29))
                pipeInput = input
            }
        } catch (ex: Exception) {
            // A failure while building the pipe is logged and reported, and the return skips
            // onDataReady.
            AppLog.error("EncryptedFileFetcher", "can't load data", ex)
            callback.onLoadFailed(ex)
            return
        }
        callback.onDataReady(pipeInput)
    }

    override fun cleanup() {
        try {
            pipeInput?.close()
        } catch (ex: IOException) {
            AppLog.error("EncryptedFileFetcher", "can't close stream", ex)
        }
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.LOCAL

    override fun cancel() {
        cancelled = true
    }
}
