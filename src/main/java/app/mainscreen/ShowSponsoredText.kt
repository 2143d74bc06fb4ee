/*
 * Reveals the sponsored label on the items list screen.
 */
package app.mainscreen

import android.view.View
import android.widget.TextView
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/** Makes the "sponsored" text visible. */
internal suspend fun ItemsListActivity.showSponsoredText() {
    // This only turns the label on; nothing here hides it again.
    findViewById<TextView>(R.id.sponsoredText).visibility = View.VISIBLE
}
