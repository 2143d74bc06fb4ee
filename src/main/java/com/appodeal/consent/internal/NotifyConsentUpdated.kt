/*
 * Passes the currently stored consent to an update listener when run.
 */
package com.appodeal.consent.internal

import com.appodeal.consent.IConsentInfoUpdateListener

internal class NotifyConsentUpdated(
    private val listener: IConsentInfoUpdateListener,
) {

    fun run() {
        listener.onConsentInfoUpdated(ConsentStore.consent)
    }

}
