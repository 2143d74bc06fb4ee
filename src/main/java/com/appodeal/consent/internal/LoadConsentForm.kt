/*
 * Starts loading the consent form into the manager's web view. It rejects a second load while one
 * is in progress and reuses a form that has already loaded.
 */
package com.appodeal.consent.internal

import java.net.URL
import kotlinx.coroutines.launch

internal class LoadConsentForm(
    private val manager: ConsentFormManager,
) {

    companion object {
        private const val STATE_BUSY: Int = 2
        private const val STATE_READY: Int = 3
    }

    fun run() {
        when (manager.state) {
            STATE_BUSY -> manager.reportError("Cannot simultaneously load multiple consent forms.")
            // The form is already loaded, so the listener gets onLoaded again without a reload.
            STATE_READY -> manager.scope.launch {
                manager.state = STATE_READY
                manager.listener.onLoaded()
            }
            else -> {
                try {
                    // Parsed only as a check; a malformed URL reports an error and leaves the
                    // state unchanged.
                    URL(ConsentStore.consentUrl)
                } catch (t: Throwable) {
                    manager.reportError("Consent url is not valid.")
                    return
                }

                manager.state = STATE_BUSY

                manager.webViewLazy.value.run {
                    // Clears the load flags and the cache so this load starts fresh.
                    isLoaded.set(false)
                    hasFailed.set(false)

                    clearCache(true)
                    loadUrl(ConsentStore.consentUrl)
                }
            }
        }
    }

}
