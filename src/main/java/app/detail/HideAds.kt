/*
 * Hides the detail screen's ad close view and its ad frame by setting both to GONE, which takes
 * them out of the layout.
 */
package app.detail

import android.view.View
import android.view.ViewGroup
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class HideAds(private val activity: DetailActivity) {
    fun run() {
        activity.adsCloseView.visibility = View.GONE
        activity.findViewById<ViewGroup>(R.id.adFrame).visibility = View.GONE
    }
}
