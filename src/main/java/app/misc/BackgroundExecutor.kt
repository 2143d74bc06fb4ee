package app.misc

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** One shared executor for background work (database, files, billing). */
object BackgroundExecutor {
    private val shared: Executor by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun getExecutor(): Executor = shared

    @JvmStatic
    fun get(): Executor = shared

    @JvmStatic
    fun executor(): Executor = shared
}
