/*
 * Posts a new EventRefreshWatchLater through AppUtil's shared instance each time it is invoked.
 */
package app.ui.titlelist

import app.util.AppUtil
import app.util.EventRefreshWatchLater

class PostWatchLaterRefresh {
    suspend operator fun invoke() {
        AppUtil.getInstance().post(EventRefreshWatchLater())
    }
}
