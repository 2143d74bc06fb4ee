package com.sylerel.medical.app.utils

/**
 * Logger with lazily built messages: the message lambda runs only when the level is logged.
 */
object Log {
    @JvmStatic
    fun d(tag: String, msg: () -> String) {
        if (android.util.Log.isLoggable(tag, android.util.Log.DEBUG)) {
            android.util.Log.d(tag, msg())
        }
    }

    @JvmStatic
    fun e(tag: String, t: Throwable? = null, msg: () -> String) {
        android.util.Log.e(tag, msg(), t)
    }
}
