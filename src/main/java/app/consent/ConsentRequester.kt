/*
 * Requests a consent status through the imported regulator classes and suspends until a shared
 * state flow yields a matching state. Both entry points launch a t_2 block in the scope stored in
 * the untyped scope field. The scope and statusFlow fields must hold a CoroutineScope and a
 * MutableStateFlow before any call, or the casts throw.
 */
package app.consent

import com.appodeal.ads.regulator.f_2
import com.appodeal.ads.regulator.g_2
import com.appodeal.ads.regulator.j_2
import com.appodeal.ads.regulator.l_2
import com.appodeal.ads.regulator.q_2
import com.appodeal.ads.regulator.t_2
import com.appodeal.consent.Consent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ConsentRequester {

    var result: Any? = null
    var requestId: Any? = null
    var scope: Any? = null
    var statusFlow: Any? = null
    var callback: Any? = null
    var zone: Any? = null

    @Suppress("UNCHECKED_CAST")
    suspend fun requestConsent(
        requestName: String,
        consent: Consent,
        status: Consent.Status,
        zone: Consent.Zone,
    ): Consent? {
        // The four arguments go into f_2 unchanged, and that request is what the launched block
        // receives.
        val request = f_2(
            requestName,
            consent,
            status,
            zone
        )
        (scope as CoroutineScope).launch(block = t_2(this, request, null) as suspend CoroutineScope.() -> Unit)
        // waits for the first state accepted by the library's predicate
        val res = (statusFlow as MutableStateFlow<l_2>).first(q_2(2, null) as suspend (l_2) -> Boolean)
        // Returns null unless the accepted state is a j_2, in which case its a value is returned.
        return (res as? j_2)?.a
    }

    companion object {
        /**
         * Launches the same kind of block as requestConsent, but for an already built g_2, and
         * does not wait for a result.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun launchRequest(consentRequester: ConsentRequester, request: g_2) {
            (consentRequester.scope as CoroutineScope).launch(
                block = t_2(consentRequester, request, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }
}
