package app.mainscreen

import android.view.View
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * Returns the view with the id adFrame (or null).
 */
internal suspend fun ItemsListActivity.findAdFrame(): View? =
    findViewById(R.id.adFrame)
