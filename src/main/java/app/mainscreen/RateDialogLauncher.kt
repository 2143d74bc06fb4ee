/*
 * Runs the main screen's start-up work. It starts the host's loader, applies a page-name filter
 * from the launch intent on a fresh start, and then decides whether to show the rate dialog from
 * stored start data and remote config thresholds.
 */
package app.mainscreen

import android.content.Context
import android.os.Bundle
import app.init.AppBootstrap
import com.sylerel.medical.app.data.models.StaticData
import java.util.Calendar
import java.util.concurrent.TimeUnit
import rating.RateDialogFragment

class RateDialogLauncher(
    private val host: MainScreenActivity,
    private val savedInstanceState: Bundle?
) {
    suspend fun run() {
        host.supportLoaderManager.initLoader(0, null, host)
        // Runs only on a first creation, not on recreation from saved state, and an empty
        // page_name does nothing.
        if (savedInstanceState == null) {
            val extras = host.intent.extras
            if (extras != null) {
                val pageName = extras.getString("page_name", "")!!
                if (pageName.length > 0) {
                    AppBootstrap.warmUp()
                    host.filterItems(pageName)
                }
            }
        }
        if (!host.isFinishing) {
            val context: Context? = host.applicationContext
            var rateDialogShow = false
            if (StaticData.onRate) {
                if (StaticData.isDetailsStartRate) {
                    val dateFirstStart = Calendar.getInstance()
                    dateFirstStart.timeInMillis = StaticData.dateFirstStart

                    val now = Calendar.getInstance()
                    // Whole days since the first start: a first start on Jan 28 and today Feb 3
                    // gives 6.
                    val daysSinceFirstStart = TimeUnit.MILLISECONDS.toDays(now.timeInMillis - dateFirstStart.timeInMillis)
                    val app = AppBootstrap.getApp()
                    val config = app.remoteConfig
                    // Both limits must hold: the start count strictly above its threshold, and the
                    // days at least the configured gap. For example, count 6 with threshold 5 and
                    // 6 days with a gap of 3 shows the dialog, while count 5 would not.
                    if (StaticData.firstStartCount > config.rateDialogFirstStartCount && daysSinceFirstStart >= config.rateDialogDaysDifference) {
                        rateDialogShow = true
                        StaticData.markRateDialogShown(context)
                    }
                }
            }

            if (rateDialogShow) {
                val rateDialog = RateDialogFragment()
                rateDialog.show(host.supportFragmentManager, "dlgRate")
            }
        }
    }
}
