package gallery

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import billing.AdsConfig
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.sylerel.medical.app.ui.galleryscreen.GalleryActivity
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import text.LogFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AdsShowGalleryEvent

/**
 * Gets the pair (entry, premium state): a premium user gets no ad strip, anyone else gets the
 * strip and a banner with the entry's keywords.
 */
class GalleryAdsObserver(private val activity: GalleryActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val pair = value as Pair<*, *>
        val adsConfig = pair.second as AdsConfig?
        val detail = pair.first as Detail?
        activity.lifecycleScope.launch(Dispatchers.Default) {
            if (adsConfig != null && adsConfig.isPremium) {
                withContext(Dispatchers.Main) {
                    activity.adsCloseView.visibility = View.GONE
                    activity.findViewById<ViewGroup>(R.id.adFrame).visibility = View.GONE
                }
                return@launch
            }
            PreferencesHelper.incFullscreenAdsCycleCount(activity)
            withContext(Dispatchers.Main) {
                activity.adsCloseView.visibility = View.VISIBLE
            }
            val keywords = detail?.let {
                LogFormatter.formatKeywords(it.name.lowercase(LocaleHelper.getCurrentLocalre()), ",", it.keywords)
            }.orEmpty()
            activity.onShowAds(AdsShowGalleryEvent(keywords))
        }
    }
}
