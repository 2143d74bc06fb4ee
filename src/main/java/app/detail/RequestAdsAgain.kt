/*
 * Posts an AdsShowEvent through AppUtil's shared instance, carrying a log message that includes
 * the activity's log tag.
 */
package app.detail

import app.util.AdsShowEvent
import app.util.AppUtil
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import text.LogFormatter

class RequestAdsAgain(private val activity: DetailActivity) {
    suspend fun invoke() {
        AppUtil.getSharedInstance().post(AdsShowEvent(LogFormatter.format(activity.logTag, "  - onShowAdsFailed  - after delay")))
    }
}
