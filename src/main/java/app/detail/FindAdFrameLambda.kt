/*
 * Looks up the ad frame view in the detail activity, returning null when no view has that id.
 */
package app.detail

import android.view.View
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class FindAdFrameLambda(private val activity: DetailActivity) {
    suspend fun invoke(): View? {
        return activity.findViewById(R.id.adFrame)
    }
}
