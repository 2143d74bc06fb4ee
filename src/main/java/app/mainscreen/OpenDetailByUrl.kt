package app.mainscreen

import android.content.Intent
import com.sylerel.medical.app.ui.detailscreen.DetailActivity

/**
 * Starts [DetailActivity] for a URL, then dismisses the wait dialog.
 */
internal suspend fun MainScreenActivity.openDetailByUrl(url: String) {
    startActivity(Intent(this, DetailActivity::class.java).apply {
        putExtra("url", url)
    })
    // Allowing state loss avoids an exception once state is saved, e.g. after the new activity
    // covers this one.
    waitDialog.dismissAllowingStateLoss()
}
