package app.detail

import com.sylerel.medical.app.ui.detailscreen.DetailActivity

/**
 * Runs when the banner reports a failure while the screen is resumed: asks for the ads again.
 */
class DetailResumeWork(private val activity: DetailActivity) {
    suspend fun run() {
        RequestAdsAgainOnDefault(activity).invoke()
    }
}
