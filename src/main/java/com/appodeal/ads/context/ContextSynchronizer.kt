/*
 * Implements ContextProvider.Synchronizer by forwarding every call unchanged to one ContextManager
 * taken from ContextManagerHolder.
 */
package com.appodeal.ads.context

import android.app.Activity
import android.content.Context
import com.appodeal.ads.modules.common.internal.context.ContextProvider

internal object ContextSynchronizer : ContextProvider.Synchronizer {

    /**
     * The value is read once, when this object is first initialized, and is kept from then on.
     */
    private val manager = ContextManagerHolder.manager.value

    override fun setApplicationContext(applicationContext: Context) {
        manager.setApplicationContext(applicationContext)
    }

    override fun setActivity(activity: Activity) {
        manager.setActivity(activity)
    }

    override fun setAutomaticActivityObserving(observe: Boolean) {
        manager.setAutomaticActivityObserving(observe)
    }
}
