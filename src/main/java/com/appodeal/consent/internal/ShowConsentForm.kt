/*
 * Displays a loaded consent form in ConsentActivity. It refuses if the form is already active or
 * the activity is showing, and also if the form has not reached the ready state. Otherwise it
 * marks the form active, gives the activity the shared web view with open and close callbacks, and
 * starts it.
 */
package com.appodeal.consent.internal

import android.content.Intent
import com.appodeal.consent.view.ConsentActivity

internal class ShowConsentForm(
    private val manager: ConsentFormManager,
) {

    companion object {
        private const val STATE_READY: Int = 3
        private const val STATE_ACTIVE: Int = 4
    }

    fun run() {
        when {
            (manager.state == STATE_ACTIVE) or ConsentActivity.isShowing -> {
                manager.reportError("Consent form is already displayed.")
            }
            manager.state == STATE_READY -> {
                manager.state = STATE_ACTIVE

                ConsentActivity.openCallback = ConsentActivityCallback(0, manager)
                ConsentActivity.closeCallback = ConsentActivityCallback(1, manager)

                val webView = manager.webViewLazy.value
                ConsentActivity.webView = webView

                val context = webView.context.applicationContext

                if (!ConsentActivity.isShowing) {
                    ConsentActivity.isShowing = true
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
                    // application context rather than from an activity.
                    Intent(
                        context,
                        ConsentActivity::class.java
                    ).apply {
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        )
                    }.also(context::startActivity)
                }
            }
            else -> manager.reportError("Consent form is not ready to be displayed.")
        }
    }

}
