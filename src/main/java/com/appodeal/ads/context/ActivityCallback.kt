/*
 * Relays activity lifecycle events to a ContextManager. Kind 0 records the resumed activity, or
 * null on pause, as current, emits it on activityFlow and, in ActivityState only, replaces the
 * state with one holding it. Any other kind handles a destroyed activity by clearing the manager's
 * references to it.
 */
package com.appodeal.ads.context

import android.app.Activity
import com.appodeal.ads.modules.common.internal.log.logInternal

internal class ActivityCallback(
    private val kind: Int,
    private val owner: ContextManager,
) : (Activity?) -> Unit {

    override fun invoke(activity: Activity?) {
        when (kind) {
            0 -> {
                logInternal(
                    "ContextProvider",
                    "${owner.state.value::class.simpleName} Resumed Activity updated: $activity"
                )
                owner.currentActivity = activity
                owner.activityFlow.tryEmit(activity)
                when (owner.state.value) {
                    is ContextState.ActivityState ->
                        owner.state.value = ContextState.ActivityState(activity)

                    is ContextState.EmptyState -> Unit
                }
            }

            else -> {
                // The destroy path needs a non-null activity and throws NullPointerException on
                // null.
                activity!!

                logInternal(
                    "ContextProvider",
                    "${owner.state.value::class.simpleName}. Activity is destroyed: $activity"
                )

                if (owner.currentActivity == activity) {
                    owner.currentActivity = null
                }
                // This also drops a different current activity that has already been destroyed
                // itself.
                if (owner.currentActivity?.isDestroyed == true) {
                    owner.currentActivity = null
                }
                // Only a state holding this exact activity is reset, and it keeps its type, so
                // ActivityState stays ActivityState and EmptyState stays EmptyState, each now
                // holding null.
                if (owner.state.value.activity == activity) {
                    when (owner.state.value) {
                        is ContextState.ActivityState ->
                            owner.state.value = ContextState.ActivityState(null)

                        is ContextState.EmptyState ->
                            owner.state.value = ContextState.EmptyState(null)
                    }
                }
            }
        }
    }
}
