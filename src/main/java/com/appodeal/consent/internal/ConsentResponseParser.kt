/*
 * Turns a consent server JSON reply into a ConsentFormResponse. The optional consent and form
 * objects are read separately, and each field stays null when its object is absent.
 */
package com.appodeal.consent.internal

import com.appodeal.consent.Consent
import model.ConsentFormResponse
import org.json.JSONObject

internal class ConsentResponseParser {

    companion object {

        @JvmStatic
        fun parseConsentResponse(json: JSONObject): ConsentFormResponse {
            val consentJson = json.optJSONObject("consent")
            val consent: Consent? = consentJson?.let { Consent(it) }
            val formJson = json.optJSONObject("form")
            // With org.json, a form object without "url" yields an empty string and one without
            // "show" yields false, not null.
            val formUrl: String? = formJson?.optString("url")
            val shouldShowForm: Boolean? = formJson?.optBoolean("show")
            return ConsentFormResponse(consent, formUrl, shouldShowForm, 0)
        }
    }
}
