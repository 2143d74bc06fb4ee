package app.system

import app.init.AppBootstrap

/** The running app's identity, for resources looked up by name. */
object AppPackage {
    @JvmStatic
    fun getPackageName(): String = AppBootstrap.appContext.packageName
}
