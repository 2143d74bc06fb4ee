/*
 * Reports a loading failure with a fixed message to the update listener, for the case where the
 * app key is empty.
 */
package com.appodeal.consent.internal

import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.IConsentInfoUpdateListener

internal class NotifyEmptyAppKeyError(
    private val listener: IConsentInfoUpdateListener,
) {

    fun run() {
        listener.onFailedToUpdateConsentInfo(
            ConsentManagerError.LoadingError("Appodeal APP KEY is empty")
        )
    }

}
