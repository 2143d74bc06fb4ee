/*
 * Closes the consent form once the web view produces a result. It resets the manager to empty,
 * finishes the hosting activity and stores the new consent, then logs it and tells the form
 * listener that the form closed.
 */
package com.appodeal.consent.internal

import com.appodeal.consent.Consent
import com.appodeal.consent.view.ConsentActivity
import logging.AppLogger
import org.json.JSONObject

internal class ApplyConsentAction(
    private val manager: ConsentFormManager,
    private val consentJson: JSONObject?,
) {

    fun run() {
        manager.state = ConsentFormManager.STATE_EMPTY

        ConsentActivity.isShowing = false

        manager.activity?.finish()
        manager.activity = null

        ConsentStore.isFormShown = false
        // A null JSON keeps the previous consent but forces NON_PERSONALIZED status.
        ConsentStore.consent = consentJson?.let {
            Consent(consentJson = it)
        } ?: ConsentStore.consent.copy(status = Consent.Status.NON_PERSONALIZED)

        AppLogger.logConsent(ConsentStore.consent, manager.context.applicationContext)
        AppLogger.logConsentUpdate(ConsentStore.consent, manager.context.applicationContext)

        manager.listener.onClosed()
    }

}
