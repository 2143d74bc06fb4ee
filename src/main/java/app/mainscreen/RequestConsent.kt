/*
 * Stores the consent information on the activity and starts an update request. Two separate
 * ConsentUpdateListener instances act as the success and failure handlers, and both call back into
 * the same activity.
 */
package app.mainscreen

import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

suspend fun ItemsListActivity.requestConsent() {
    // request consent
    consentInformation = UserMessagingPlatform.getConsentInformation(this)
    // The request states that the user is not under the age of consent.
    val params = ConsentRequestParameters.Builder()
        .setTagForUnderAgeOfConsent(false)
        .build()

    consentInformation.requestConsentInfoUpdate(
        this,
        params,
        ConsentUpdateListener(this),
        ConsentUpdateListener(this)
    )
}
