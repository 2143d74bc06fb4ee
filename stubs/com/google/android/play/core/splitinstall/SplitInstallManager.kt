// Stand-in for Play Feature Delivery's SplitInstallManager: reports what is asked for as installed.
package com.google.android.play.core.splitinstall

import android.os.Handler
import android.os.Looper
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus

class SplitInstallManager internal constructor() {
    val installedModules: Set<String>
        get() = synchronized(modules) { modules.toSet() }

    val installedLanguages: Set<String>
        get() = synchronized(languages) { languages.toSet() }

    private val listeners = ArrayList<SplitInstallStateUpdatedListener>()

    fun registerListener(listener: SplitInstallStateUpdatedListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun unregisterListener(listener: SplitInstallStateUpdatedListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /** Marks the request's modules and languages as installed and reports INSTALLED to the listeners. */
    fun startInstall(request: SplitInstallRequest): Int {
        // The Play library returns a Task of the session id and goes through download states; this
        // stub returns the id at once and posts only INSTALLED.
        val sessionId = nextSessionId++
        synchronized(modules) { modules.addAll(request.moduleNames) }
        synchronized(languages) { languages.addAll(request.languages.map { it.language }) }
        val state = SplitInstallSessionState(SplitInstallSessionStatus.INSTALLED)
        Handler(Looper.getMainLooper()).post {
            synchronized(listeners) { listeners.toList() }.forEach { it.onStateUpdate(state) }
        }
        return sessionId
    }

    companion object {
        private val modules = HashSet<String>()
        private val languages = HashSet<String>()
        private var nextSessionId = 1
    }
}
