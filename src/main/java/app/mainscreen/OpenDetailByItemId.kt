package app.mainscreen

import android.content.Intent
import com.sylerel.medical.app.ui.detailscreen.DetailActivity

/**
 * Starts [DetailActivity] for one item, then dismisses the wait dialog.
 */
internal suspend fun MainScreenActivity.openDetailByItemId(itemId: Int) {
    startActivity(Intent(this, DetailActivity::class.java).apply {
        putExtra("item_id", itemId)
    })
    // Allowing state loss avoids an exception once state is saved, e.g. after the new activity
    // covers this one.
    waitDialog.dismissAllowingStateLoss()
}
