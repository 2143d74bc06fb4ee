/*
 * Hides the ad close view and the ad frame, then calls the activity's onConsentFormFailed with two
 * nulls, the same call made when no consent form is shown.
 */
package app.mainscreen

import android.view.View
import android.view.ViewGroup
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class HideAds (private val  activity: ItemsListActivity)
{
    suspend fun run(){
        activity.adsCloseView.visibility = View.GONE
        activity.findViewById<ViewGroup> (R.id.adFrame).visibility = View.GONE
        activity.onConsentFormFailed (null, null)
    }
}
