/*
 * Receives the outcome of a consent-info update request and reports it back to the activity. On
 * failure it passes the error code and a message built from the form error. On success it runs
 * ConsentLoadCoroutine when a consent form is available, and otherwise reports a failure with no
 * details. One class implements both listener interfaces, so a single instance can handle either
 * outcome.
 */
package app.mainscreen

import androidx.lifecycle.lifecycleScope
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConsentUpdateListener(private val activity: ItemsListActivity) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        activity.onConsentFormFailed(
            formError.errorCode,
            """"
                    consentInformation.requestConsentInfoUpdate failed. errorCode=${formError.errorCode}
                    message: ${formError.message}
                    """
        )
    }

    override fun onConsentInfoUpdateSuccess() {
        if (activity.consentInformation.isConsentFormAvailable) {
            // launchWhenResumed holds the block until the activity is resumed, so the form is not
            // loaded while the activity is in the background.
            activity.lifecycleScope.launchWhenResumed {
                withContext(Dispatchers.Main) {
                    ConsentLoadCoroutine(activity).run()
                }
            }
        } else {
            // Null code and message set this case apart from the request failure above, which
            // always passes a code.
            activity.onConsentFormFailed(null, null)
        }
    }

}
