/*
 * Keeps a listener and a throwable, then reports them to that listener as a LoadingError when
 * notifyFailure is called.
 */
package com.appodeal.consent.internal

import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.IConsentInfoUpdateListener

internal class NotifyConsentInfoFailureAlt(
    private val listener: IConsentInfoUpdateListener,
    private val error: Throwable
) {

    fun notifyFailure() {
        // A null message becomes an empty string, so the error text passed on is never null.
        listener.onFailedToUpdateConsentInfo(
            ConsentManagerError.LoadingError(error.message.orEmpty())
        )
    }
}
