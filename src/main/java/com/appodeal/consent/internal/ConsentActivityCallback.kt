/*
 * Callback handed to the consent activity. On open it stores the activity in the manager and
 * notifies the form listener on the manager's main scope; on close it clicks the web view's close
 * button.
 */
package com.appodeal.consent.internal

import android.app.Activity
import kotlinx.coroutines.launch

// kind 0 handles the opened activity, any other kind closes the form
internal class ConsentActivityCallback(
    private val kind: Int,
    private val manager: ConsentFormManager,
) : (Activity) -> Unit {

    override fun invoke(activity: Activity) {
        when (kind) {
            0 -> {
                manager.activity = activity

                manager.scope.launch {
                    manager.listener.onOpened()
                }
            }
            else -> manager.webViewLazy.value.closeButton.callOnClick()
        }
    }

}
