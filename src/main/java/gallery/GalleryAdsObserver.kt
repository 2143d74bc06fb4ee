package gallery

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.detail.onAdsDispatch
import billing.AdsConfig
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.ui.galleryscreen.GalleryActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.launch
import util.AdsShowGalleryEvent

/**
 * Gets the pair (entry, premium state): a premium user gets no ad strip, anyone else gets the
 * strip and a banner with the entry's keywords.
 */
class GalleryAdsObserver(private val activity: GalleryActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val pair = value as Pair<*, *>
        activity.lifecycleScope.launch {
            onAdsDispatch(pair.second as AdsConfig?, activity, pair.first as Detail?, {
                activity.adsCloseView.visibility = View.GONE
                activity.findViewById<ViewGroup>(R.id.adFrame).visibility = View.GONE
            }, { activity.adsCloseView.visibility = View.VISIBLE }) { activity.onShowAds(AdsShowGalleryEvent(it)) }
        }
    }
}
