/*
 * Maps Application activity lifecycle events onto two ActivityCallback instances. Resume passes
 * the activity to onTopActivityUpdated, while pause passes null to that same callback, so a paused
 * activity does not stay current. Destroy goes to onActivityDestroyed, and created, started,
 * stopped and save-state events are ignored.
 */
package com.appodeal.ads.context

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class LifecycleCallbacks(
    private val onTopActivityUpdated: ActivityCallback,
    private val onActivityDestroyed: ActivityCallback
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        onActivityDestroyed.invoke(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        onTopActivityUpdated(null)
    }

    override fun onActivityResumed(activity: Activity) {
        onTopActivityUpdated(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
