/*
 * Tells the update listener that consent info failed to load, using a fixed response-error
 * message.
 */
package com.appodeal.consent.internal

import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.IConsentInfoUpdateListener

internal class NotifyResponseError(
    private val listener: IConsentInfoUpdateListener,
) {

    fun run() {
        listener.onFailedToUpdateConsentInfo(
            ConsentManagerError.LoadingError("response is error")
        )
    }

}
