/*
 * Supplies one shared RemoteConfigManager through a function that creates it on the first call,
 * with double-checked locking so concurrent callers get the same instance.
 */
package app.init

import app.misc.RemoteConfigManager

object RemoteConfigProvider {

    val instance: () -> RemoteConfigManager = {
        // Reading the field forces the class to initialize.
        RemoteConfigManager.defaultCrossPromoSettings
        if (RemoteConfigManager.instance == null) {
            synchronized(RemoteConfigManager::class.java) {
                if (RemoteConfigManager.instance == null) {
                    RemoteConfigManager.instance = RemoteConfigManager()
                }
            }
        }
        RemoteConfigManager.instance!!
    }
}
