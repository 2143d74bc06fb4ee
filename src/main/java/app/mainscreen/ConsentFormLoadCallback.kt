/*
 * Receives the outcome of loading the consent form. A failure goes to the activity's
 * onConsentFormFailed with its error code and message. A loaded form is shown only while consent
 * is still required, and ConsentFormDismissListener handles its closing.
 */
package app.mainscreen

import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class ConsentFormLoadCallback(private val activity: ItemsListActivity) :
    UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    override fun onConsentFormLoadFailure(e: FormError) {
        // Handle the error.
        val errorMessage = """"
                    UserMessagingPlatform.loadConsentForm load failed. errorCode=${e.errorCode}
                    message: ${e.message}
                    """
        activity.onConsentFormFailed(e.errorCode, errorMessage)
    }

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        val status = activity.consentInformation.consentStatus
        // For any other status the form is not shown, and the activity gets onConsentFormFailed
        // with two nulls.
        if (status == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, ConsentFormDismissListener(activity))
        } else {
            activity.onConsentFormFailed(null, null)
        }
    }
}
