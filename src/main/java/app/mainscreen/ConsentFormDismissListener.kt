/*
 * Handles the closing of the consent form. With no error, it records whether ads must be
 * non-personalized from the activity's current consent status, then asks the activity to show ads
 * once it is resumed. With an error, it passes the error code and a built message to the
 * activity's consent-failure handler.
 */
package app.mainscreen

import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import androidx.lifecycle.lifecycleScope

class ConsentFormDismissListener(private val activity: ItemsListActivity) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        if (formError == null) {
            // Any status other than OBTAINED, such as NOT_REQUIRED or UNKNOWN, sets
            // non-personalized ads to true.
            AdsManager.getAdsManagerInstance()
                .setNonPersonalizedAdsStatus(
                    activity.applicationContext,
                    activity.consentInformation.consentStatus !=
                        ConsentInformation.ConsentStatus.OBTAINED
                )
            activity.lifecycleScope.launchWhenResumed { ShowAdsCoroutine(activity).run() }
        } else {
            val errorMessage = """"
                            UserMessagingPlatform.loadConsentForm show failed. errorCode=${formError.errorCode}
                            message: ${formError.message}
                            """
            activity.onConsentFormFailed(formError.errorCode, errorMessage)
        }
    }
}
