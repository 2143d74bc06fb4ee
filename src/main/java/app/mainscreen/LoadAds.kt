/*
 * Sets up the main-screen ad banner after firing an in-app messaging trigger. If the layout has an
 * ad frame, BannerRemover clears it and AdsManager is asked for a banner helper. A returned helper
 * is shown with the keywords string on the main thread; without one, a cross-promotion loader runs
 * on the default dispatcher.
 */
package app.mainscreen

import android.view.ViewGroup
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

suspend fun ItemsListActivity.loadAds() {
    // create the ad banner
    try {
        FirebaseInAppMessaging.getInstance().triggerEvent("mainScreenShowAdsTrigger")

        // The view lookup runs on the main thread, and immediate skips a redispatch when the
        // caller is already there.
        val adsLayout = withContext(Dispatchers.Main.immediate) {
            findViewById<ViewGroup>(R.id.adFrame)
        }

        if (adsLayout != null) {

            withContext(Dispatchers.Main.immediate) {
                BannerRemover(adsLayout, this@loadAds).run()
            }

            val adsManagerInstance = AdsManager.adsManagerInstance
            // The manager is initialised with this activity before getBanner is called on it.
            adsManagerInstance.init(this@loadAds)

            adsBannerHelper = adsManagerInstance.getBanner(
                this@loadAds, adsLayout,
                BannerCallback(this@loadAds)
            )

            // A null helper means AdsManager offered no banner, which is why the cross-promo path
            // exists.
            if (adsBannerHelper != null) {
                withContext(Dispatchers.Main.immediate) {
                    adsBannerHelper?.show(
                        this@loadAds,
                        getString(R.string.adsKeywords)
                    )
                }
            } else {
                withContext(Dispatchers.Default) {
                    CrossPromoBannerLoader(this@loadAds).run()
                }
            }
        }
    } finally {
        withContext(NonCancellable) { }
    }
}
