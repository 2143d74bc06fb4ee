package restart

import app.init.AppBootstrap

/** Prepares a restart through the launcher: the language context is built again and the databases are closed. */
object RestartHelper {
    @JvmStatic
    fun prepareRestart() {
        AppBootstrap.initialize()
    }
}
