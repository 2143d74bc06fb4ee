package app.misc

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * The app's logger: writes to the Android log by level.
 */
object AppLog {
    private const val DEFAULT_TAG = "App"

    /** 0 logs errors only; any higher value also logs debug and info messages. */
    @JvmStatic
    var logLevel: Int = 0

    private var isSetUp = false

    @JvmStatic
    fun setup() {
        isSetUp = true
        debug(DEFAULT_TAG, "log level $logLevel")
    }

    @JvmStatic
    fun log(priority: Int, msg: String) {
        if (priority >= Log.WARN || logLevel > 0) Log.println(priority, DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (logLevel > 0) Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (logLevel > 0) Log.i(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable?) {
        Log.e(tag, msg, t)
    }

    @JvmStatic
    fun e(tag: String, msg: String, t: Throwable?) = error(tag, msg, t)

    @JvmStatic
    fun logError(tag: String, msg: String, t: Throwable?) = error(tag, msg, t)

    @JvmStatic
    fun logError(msg: String, t: Throwable?) = error(DEFAULT_TAG, msg, t)

    @JvmStatic
    fun logException(t: Throwable) = error(DEFAULT_TAG, t.message ?: t.toString(), t)

    @JvmStatic
    fun logException(msg: String, t: Throwable) = error(DEFAULT_TAG, msg, t)

    /** Reports an error nobody handles further; it is logged. */
    @JvmStatic
    fun reportError(t: Throwable) = logException(t)

    /** The text shown to the user for an error: its message, else its class name. */
    @JvmStatic
    fun getErrorMessage(t: Throwable): String = t.message ?: t.javaClass.simpleName

    @JvmStatic
    fun stackTraceToString(t: Throwable): String {
        val writer = StringWriter()
        t.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }
}
