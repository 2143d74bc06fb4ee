/*
 * Holds a listener and a throwable so that the failure can later be reported to the listener as a
 * LoadingError.
 */
package com.appodeal.consent.internal

import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.IConsentInfoUpdateListener

internal class NotifyConsentInfoFailure(
    private val listener: IConsentInfoUpdateListener,
    private val error: Throwable
) {
    fun notifyFailure() {
        // A throwable with no message produces a LoadingError with empty text.
        listener.onFailedToUpdateConsentInfo(
            ConsentManagerError.LoadingError(error.message.orEmpty())
        )
    }
}
