/*
 * Routes the app's ads through one lazily created instance. init starts Appodeal once, using the
 * key from the appodeal entry of the remote ads config. getBanner and showInterstitialAds check
 * the premium preference and Appodeal's loaded state before showing anything. rewardedAds hands
 * out one shared rewarded helper unless ads are disabled. When no network banner is available,
 * showCrossPromoBanner fills the slot with a promoted link or the default banner. The
 * personalization flag counts only if it is set before the first init, which reads it.
 */
package com.sylerel.medical.app.ads

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.LinearLayout
import app.init.AppBootstrap
import app.misc.LinkManager
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks
import com.appodeal.ads.InterstitialCallbacks
import com.sylerel.medical.app.ads.adsnetworks.appodeal.RewardedAdsHelperAppodeal
import com.sylerel.medical.app.ads.adsnetworks.base.AdsBannerBaseHelper
import com.sylerel.medical.app.ads.adsnetworks.base.RewardedAdsHelper
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.AdsBannerCrossPromoHelperDefault
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.AdsBannerCrossPromoHelperText
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.models.BannerData
import com.sylerel.medical.app.data.models.Link
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import dimens.DimensionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The app's ads facade: one instance for the process. Banners, interstitials and rewarded videos
 * come from Appodeal; an empty banner slot gets the app's own cross-promo banner.
 */
class AdsManager private constructor() {

    companion object {
        private const val TAG = "AdsManager"

        /** Place of a rewarded offer; id is the name the tracker gets. */
        enum class Place(val id: String) {
            History("history"),
            ExportImport("export_import"),
            PdfExport("pdf_export")
        }

        /**
         * The explicit JVM getter name keeps the property's getter from clashing with the
         * getAdsManagerInstance function below. The lazy delegate creates the single instance on
         * first access and is synchronized by default.
         */
        @get:JvmName("adsManagerInstance")
        @JvmStatic
        val adsManagerInstance: AdsManager by lazy { AdsManager() }

        @JvmStatic
        fun getAdsManagerInstance(): AdsManager = adsManagerInstance

        /**
         * Shows a cross-promo banner in [container]: a promoted link the user has not clicked yet,
         * or else the premium banner. [onClose] runs when the banner asks to be replaced.
         */
        @JvmStatic
        suspend fun showCrossPromoBanner(activity: Activity, container: ViewGroup, onClose: () -> Unit) {
            // The link is picked before the switch to Main, so the lookup runs on the caller's
            // dispatcher. A null result selects the default banner.
            val link = LinkManager.pickRandomLink(Link.PRIORITY.LOW, null)
            // Helpers are built and shown on the main thread because they add views to the
            // container.
            withContext(Dispatchers.Main) {
                val helper: AdsBannerBaseHelper = if (link != null) {
                    AdsBannerCrossPromoHelperText(
                        container,
                        BannerData(
                            link.id,
                            AdsConst.CROSS_BANNER_TYPE.TEXT,
                            link.applicationId,
                            link.url,
                            "",
                            link.priority,
                            link.definition
                        ),
                        { onClose() },
                        { uri -> openLink(activity, uri) }
                    )
                } else {
                    AdsBannerCrossPromoHelperDefault(container) { onClose() }
                }
                helper.show(activity, "")
            }
        }

        /**
         * A URI that no installed app can open is logged and ignored, so the click does not crash
         * the app.
         */
        private fun openLink(activity: Activity, uri: String) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            } catch (e: ActivityNotFoundException) {
                android.util.Log.w(TAG, "no activity for $uri", e)
            }
        }
    }

    /**
     * Starts true, so ads stay non-personalized until consent is given. init passes its negation
     * to Appodeal as the consent flag.
     */
    @Volatile
    private var nonPersonalized = true

    /**
     * Makes init take effect once per process; later calls return at once, even from another
     * activity.
     */
    private var initialized = false

    /**
     * A parse failure or a missing appodeal entry gives an empty object, so every optString below
     * falls back to its default value.
     */
    private val settings: JSONObject by lazy {
        try {
            JSONObject(AppBootstrap.app.remoteConfig.adsNetworksData).optJSONObject(AdsConst.APPODEAL_KEY) ?: JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /** Rewarded videos; null when ads are off (premium). */
    val rewardedAds: RewardedAdsHelper?
        get() = if (PreferencesHelper.isAdsDisabled(AppBootstrap.appContext)) null
        else rewardedHelper

    /**
     * Created on first use with the rewardedPlacement name and an empty callback. The premium
     * check in rewardedAds runs on every read, so disabling ads later hides this helper without
     * discarding it.
     */
    private val rewardedHelper: RewardedAdsHelper by lazy {
        RewardedAdsHelperAppodeal(settings.optString("rewardedPlacement", "default")) {}
    }

    fun init(activity: Activity) {
        if (initialized) return
        initialized = true
        // The three ad types are combined with bitwise or into one mask; the app key defaults to
        // empty when the config lacks it.
        Appodeal.initialize(
            activity,
            settings.optString("appKey", ""),
            Appodeal.INTERSTITIAL or Appodeal.BANNER or Appodeal.REWARDED_VIDEO,
            !nonPersonalized
        )
    }

    /** Ads become personalized only with the user's consent. */
    fun setNonPersonalizedAdsStatus(context: Context, nonPersonalized: Boolean) {
        // Only stored here; init reads it, so a value set after the first init does not reach
        // Appodeal through this class.
        this.nonPersonalized = nonPersonalized
    }

    /**
     * The network banner for [container], or null when ads are off or no banner is loaded (then
     * the caller shows the cross-promo banner). [callback] runs when the banner fails.
     */
    fun getBanner(activity: Activity, container: ViewGroup, callback: () -> Unit): AdsBannerBaseHelper? {
        if (PreferencesHelper.isAdsDisabled(activity)) return null
        if (!Appodeal.isLoaded(Appodeal.BANNER_VIEW)) return null
        // Each call makes a new wrapper; the banner view is attached only when its show is called.
        return AppodealBanner(container, callback)
    }

    /**
     * Shows an interstitial, then runs [callback]; runs it at once when ads are off or none is
     * loaded.
     */
    fun showInterstitialAds(activity: Activity, callback: () -> Unit) {
        // The checks, the Appodeal calls and callback all run on the UI thread.
        activity.runOnUiThread {
            if (PreferencesHelper.isAdsDisabled(activity) || !Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                callback()
                return@runOnUiThread
            }
            // done makes finish run callback at most once, even if a show failure and a close are
            // both reported or show also returns false.
            var done = false
            val finish = {
                if (!done) {
                    done = true
                    callback()
                }
            }
            // Sets Appodeal's interstitial callbacks for this show; each call to
            // showInterstitialAds sets them again with its own finish.
            Appodeal.setInterstitialCallbacks(object : InterstitialCallbacks {
                override fun onInterstitialLoaded(isPrecache: Boolean) {}
                override fun onInterstitialFailedToLoad() {}
                override fun onInterstitialShown() {}
                override fun onInterstitialShowFailed() = finish()
                override fun onInterstitialClicked() {}
                override fun onInterstitialClosed() = finish()
                override fun onInterstitialExpired() {}
            })
            // When show returns false, finish runs at once instead of waiting for a close or
            // failure callback.
            if (!Appodeal.show(activity, Appodeal.INTERSTITIAL, settings.optString("interstitialPlacement", "default"))) {
                finish()
            }
        }
    }

    fun resume(activity: Activity) {
        // Only the banner view is resumed here; interstitial and rewarded videos are not touched.
        Appodeal.onResume(activity, Appodeal.BANNER_VIEW)
    }

    fun pause(activity: Activity) {
    }

    fun destroy(activity: Activity) {
        // Destroys only the banner view.
        Appodeal.destroy(Appodeal.BANNER_VIEW)
    }

    /** The Appodeal banner view in an ad slot. */
    private class AppodealBanner(
        private val container: ViewGroup,
        private val callback: () -> Unit
    ) : AdsBannerBaseHelper {

        override fun show(activity: Activity, listKeywords: String) {
            // A load failure and a show failure run the same callback.
            Appodeal.setBannerCallbacks(object : BannerCallbacks {
                override fun onBannerLoaded(height: Int, isPrecache: Boolean) {}
                override fun onBannerFailedToLoad() = callback()
                override fun onBannerShown() {}
                override fun onBannerShowFailed() = callback()
                override fun onBannerClicked() {}
                override fun onBannerExpired() {}
            })
            // The banner is added at full width and 50 dp tall, converted to pixels for this
            // screen.
            container.addView(
                Appodeal.getBannerView(activity),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(50))
            )
            Appodeal.show(activity, Appodeal.BANNER_VIEW)
        }

        /**
         * These lifecycle hooks do nothing; AdsManager.resume and destroy act on the banner view
         * instead.
         */
        override fun start(activity: Activity) {}
        override fun resume(activity: Activity) {}
        override fun pause(activity: Activity) {}
        override fun stop(activity: Activity) {}
        override fun destroy(activity: Activity) {}

        override fun removeFromParent(parentFrameAds: ViewGroup) {
            // Clears every child of the given parent, not only the banner view.
            parentFrameAds.removeAllViews()
        }
    }
}
