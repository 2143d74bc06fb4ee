/*
 * Reads the install referrer once the referrer service connects and reports its UTM campaign
 * fields to analytics. Only an OK setup response is handled, and other codes are ignored.
 */
package app.mainscreen

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import app.misc.AppLog
import app.query.SearchQueryBuilder

class ReferrerListener(private val activity: ItemsListActivity) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerResponse.OK -> {
                // Connection established.
                try {
                    val referrerClient = ItemsListActivity.getReferrerClient(activity)
                    val response: ReferrerDetails = referrerClient.installReferrer
                    val referralString = response.installReferrer
                    // The referrer string is parsed into key/value pairs, and any of the four UTM
                    // keys missing from it is sent as an empty string.
                    val params: Map<String, String> = SearchQueryBuilder.parseQuery(referralString)
                    val utmSource = params["utm_source"] ?: ""
                    val utmMedium = params["utm_medium"] ?: ""
                    val utmCampaign = params["utm_campaign"] ?: ""
                    val utmTerm = params["utm_term"] ?: ""
                    TrackerUtils.campaign_details(utmSource, utmMedium, utmCampaign, utmTerm)
                } catch (e: Throwable) {
                    AppLog.logException("onInstallReferrerSetupFinished", e)
                }
            }
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
