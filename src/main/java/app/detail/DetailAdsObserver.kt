package app.detail

import androidx.lifecycle.lifecycleScope
import billing.AdsConfig
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import kotlinx.coroutines.launch

/**
 * Gets the pair (entry, premium state) once both are known and starts the detail screen's ads.
 */
class DetailAdsObserver(private val activity: DetailActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val pair = value as Pair<*, *>
        activity.lifecycleScope.launch {
            onAdsDispatch(pair.second as AdsConfig?, activity, pair.first as Detail?)
        }
    }
}
