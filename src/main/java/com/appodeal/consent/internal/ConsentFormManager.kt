/*
 * Holds the shared state of one consent form: the state code, the hosting activity, a main-thread
 * coroutine scope and a lazily built web view. The load, show and apply actions read and change
 * this state. The web view's callbacks post back on the main scope to mark the form ready, report
 * load errors or apply the generated consent.
 */
package com.appodeal.consent.internal

import android.app.Activity
import android.content.Context
import com.appodeal.consent.ConsentForm
import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.view.ConsentWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class ConsentFormManager(
    val context: Context,
    val listener: ConsentForm,
) {

    companion object {
        const val STATE_EMPTY: Int = 1
        private const val STATE_READY: Int = 3
    }

    var activity: Activity? = null

    var state = STATE_EMPTY

    val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Built on first access, so no web view exists until something asks for it.
     */
    val webViewLazy: Lazy<ConsentWebView> = lazy {
        ConsentWebView(context).apply {
            listener = object : ConsentWebViewListener {
                override fun onLoaded() {
                    scope.launch {
                        state = STATE_READY
                        this@ConsentFormManager.listener.onLoaded()
                    }
                }

                override fun onLoadError(error: String?) {
                    reportError(error)
                }

                override fun onConsentGenerated(consentJson: JSONObject?) {
                    scope.launch {
                        ApplyConsentAction(this@ConsentFormManager, consentJson).run()
                    }
                }
            }
        }
    }

    fun reportError(error: String?) {
        scope.launch {
            // A null error is dropped without notifying the listener.
            error?.let { listener.onError(ConsentManagerError.ShowingError(it)) }
        }
    }

}
