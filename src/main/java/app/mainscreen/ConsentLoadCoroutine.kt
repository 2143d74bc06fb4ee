/*
 * Starts loading the consent form for the activity. The result arrives later through
 * ConsentFormLoadCallback, not through the return of this suspend function.
 */
package app.mainscreen

import com.google.android.ump.UserMessagingPlatform
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class ConsentLoadCoroutine(private val  activity: ItemsListActivity)
{
    suspend fun run(){
        UserMessagingPlatform.loadConsentForm(activity, ConsentFormLoadCallback (activity), ConsentFormLoadCallback (activity)) // continue "OnConsentFormLoadSuccess" or OnConsentFormLoadFailure
    }
}
