/*
 * Empties the frame, then lets the activity's banner helper remove itself from it; the result is
 * null when there is no helper.
 */
package app.mainscreen

import android.view.ViewGroup
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

class BannerRemover(
    private val frame: ViewGroup,
    private val activity: ItemsListActivity,
) {

    suspend fun run(): Unit? {
        frame.removeAllViews()
        return activity.adsBannerHelper?.removeFromParent(frame)
    }
}
