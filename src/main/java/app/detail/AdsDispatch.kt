package app.detail

import android.app.Activity
import billing.AdsConfig
import app.util.AdsShowEvent
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import text.LogFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun onAdsDispatch(adsConfig: AdsConfig?, activity: DetailActivity, detail: Detail?) =
    onAdsDispatch(adsConfig, activity, detail, { HideAds(activity).run() },
        { ShowAdsContainer(activity).run() }) { activity.onShowAds(AdsShowEvent(it)) }

/**
 * The ads of a screen that shows an entry (the detail screen, the gallery): [hideAds] for premium,
 * else [showAdsClose] and [showAds] with the entry's keywords.
 */
suspend fun onAdsDispatch(
    adsConfig: AdsConfig?,
    activity: Activity,
    detail: Detail?,
    hideAds: () -> Unit,
    showAdsClose: () -> Unit,
    showAds: (String) -> Unit,
) {
    withContext(Dispatchers.Default) {
        // A premium config only hides ads, skipping the cycle counter and the show event.
        if (adsConfig != null && adsConfig.isPremium) {
            withContext(Dispatchers.Main) {
                hideAds()
            }
            return@withContext
        }

        PreferencesHelper.incFullscreenAdsCycleCount(activity)
        withContext(Dispatchers.Main) {
            showAdsClose()
        }

        // Keywords are built from the lowercased name and the detail's keywords with a comma
        // separator; a null detail gives an empty string.
        val keywords = detail?.let {
            LogFormatter.formatKeywords(
                it.name.lowercase(LocaleHelper.getCurrentLocale()),
                ",",
                it.keywords
            )
        }.orEmpty()

        // Called from Dispatchers.Default, not the main thread.
        showAds(keywords)
    }
}
