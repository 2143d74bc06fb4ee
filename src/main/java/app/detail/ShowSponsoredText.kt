/*
 * Finds the sponsored text view by id in the detail activity and makes it visible, which expects
 * that view to exist in the layout.
 */
package app.detail

import android.view.View
import android.widget.TextView
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class ShowSponsoredText(private val activity: DetailActivity) {
    fun invoke() {
        activity.findViewById<TextView>(R.id.sponsoredText).visibility = View.VISIBLE
    }
}
