/*
 * Routes callbacks from BidMachine ad listeners, consent and Appodeal service connectors, window
 * insets, a VAST player and rewarded ads through one class. The integer kind, fixed by the chosen
 * constructor, decides which role an instance plays and what type value must hold. Each callback
 * casts value to the type its role expects and forwards to it, so a callback reaching an instance
 * built for another role throws ClassCastException. The companion turns a services JSON object
 * into per-service settings, and fetchServices applies that parser to a network response.
 */
package app.bridge

import a0.b1_2

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Rect
import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.appodeal.ads.Appodeal
import com.appodeal.ads.adapters.bidmachine.BidMachineNetwork
import com.appodeal.ads.modules.common.internal.ext.asList
import com.appodeal.ads.modules.common.internal.ext.toMap as jsonToMap
import com.appodeal.ads.modules.common.internal.service.ConnectorCallback
import com.appodeal.ads.modules.common.internal.service.ServiceData
import com.appodeal.ads.n5_2
import com.appodeal.ads.t7_2
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.utils.Log
import com.appodeal.ads.y6
import com.appodeal.ads.z2_2
import com.appodeal.consent.Consent
import com.appodeal.consent.ConsentManager
import com.explorestack.iab.vast.VastRequest
import com.explorestack.iab.vast.activity.VastActivity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.mikepenz.materialize.view.ScrimInsetsFrameLayout

import io.bidmachine.a2_2
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerView
import io.bidmachine.nativead.NativeAd
import io.bidmachine.nativead.NativeListener
import io.bidmachine.utils.BMError

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.suspendCancellableCoroutine

import n0.x_2

import org.json.JSONObject

/**
 * Shared listener implementation: [kind] selects the role an instance plays
 * and [value] holds the object that role works on.
 */
class CallbackRouter : BannerListener, NativeListener, ConnectorCallback, k0.m_2, n0.a_2,
    OnApplyWindowInsetsListener, d4.b_2, OnUserEarnedRewardListener {

    /**
     * Role selector read by the when-branches below: 2 picks the MREC path in the BidMachine
     * listeners, 12 changes toString, 26 picks the reward target, and 20 to 27 choose the expected
     * entry type in f.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Its runtime type must match kind; after the two-integer constructor it stays null for kinds
     * 8 and 12.
     */
    @JvmField
    var value: Any? = null

    constructor() {
        kind = 7
        value = z2_2.a_5
    }

    constructor(kind: Int, marker: Int) {
        this.kind = kind
        // Only 6, 8, 12 and 19 are kept as given; any other kind, e.g. 5, is replaced by 4 and
        // value comes from q_2.a().
        when (kind) {
            6 -> value = ArrayList<Any?>()
            8 -> {}
            12 -> {}
            19 -> value = ConcurrentHashMap<Any, Any>()
            else -> {
                this.kind = 4
                value = com.appodeal.ads.services.q_2.a()
            }
        }
    }

    constructor(servicesSolution: com.appodeal.ads.services.j_2) {
        kind = 4
        value = servicesSolution
    }

    constructor(consentManager: ConsentManager) {
        kind = 9
        value = consentManager
    }

    constructor(getServiceOptions: io.sentry.hints.e_2) {
        kind = 1
        value = getServiceOptions
    }

    /**
     * Stores both arguments unchecked, so the caller must pair them correctly or later casts in
     * the callbacks fail.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    /**
     * Delegates to the Int constructor, giving kind 18. Example: a memory class of 256 gives 256 *
     * 1048576 / 7 = 38347922. Long arithmetic matters because 2048 * 1048576 would overflow Int
     * before the division.
     */
    constructor(context: Context) : this(
        run {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Apps declaring a large heap are measured against largeMemoryClass rather than
            // memoryClass.
            val memoryClass = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                activityManager.largeMemoryClass
            } else {
                activityManager.memoryClass
            }
            // a seventh of the app's heap limit, in bytes
            (memoryClass * 1048576L / 7L).toInt()
        }
    )

    constructor(maxSize: Int) {
        kind = 18
        value = b4.o_2(maxSize)
    }

    /**
     * Suspends until the listener object built from the continuation and this router resumes it.
     * If the caller is cancelled first, the coroutine ends with CancellationException instead.
     */
    suspend fun requestConsent(
        context: Context,
        appKey: String,
        status: Consent.Status,
        zone: Consent.Zone,
        consent: Consent
    ): Result<Consent> = suspendCancellableCoroutine { continuation ->
        ConsentManager.requestConsentInfoUpdate(
            context,
            appKey,
            com.appodeal.ads.regulator.usecases.b_2(continuation, this),
            consent,
            status,
            zone
        )
    }

    /**
     * Works only on an instance from the no-argument constructor, where value holds z2_2.a_5. A
     * failed request stays a failure, and a successful one is parsed.
     */
    suspend fun fetchServices(): Result<com.appodeal.ads.networking.g_2> {
        return (value as z2_2).b().mapCatching { response ->
            val json = requireNotNull(response)
            // A null response or a missing "services" object makes requireNotNull throw;
            // mapCatching turns that into a failed Result rather than letting it escape.
            parseServices(requireNotNull(json.optJSONObject("services")))
        }
    }

    /**
     * Expects value to be a string-keyed map such as the kind 19 ConcurrentHashMap; a missing key
     * returns null.
     */
    fun lookup(key: String): Any? {
        @Suppress("UNCHECKED_CAST")
        return (value as Map<String, Any?>)[key]
    }

    /**
     * Validates call parameters by method name: writes need both "path" and "data", reads need
     * "path", and any other name passes unchecked.
     */
    override fun e(methodName: String, params: HashMap<*, *>): Boolean = when (methodName) {
        "writeFile", "writeDefaults" -> params.containsKey("path") && params.containsKey("data")
        "readFile", "readDefaults" -> params.containsKey("path")
        else -> true
    }

    // stores the freshly loaded ad under its placement id
    override fun f() {
        // The kind-specific branches differ only in the class the entry must have; a mismatch
        // throws ClassCastException. put replaces any earlier entry for the same key.
        val loadCallback = value as y6
        when (kind) {
            20 -> (loadCallback.d as e4.a_2).b.put((loadCallback.f as d4.c).a, loadCallback.e as f4.b_2)
            21 -> (loadCallback.d as e4.a_2).b.put((loadCallback.f as d4.c).a, loadCallback.e as f4.e_2)
            22 -> (loadCallback.d as e4.a_2).b.put((loadCallback.f as d4.c).a, loadCallback.e as h4.b_2)
            23 -> (loadCallback.d as e4.a_2).b.put((loadCallback.f as d4.c).a, loadCallback.e as h4.d_2)
            24 -> (loadCallback.d as e4.a_2).b.put((loadCallback.f as d4.c).a, loadCallback.e as j4.c)
            25 -> (loadCallback.d as e4.a_2).b.put((loadCallback.f as d4.c).a, loadCallback.e as j4.c)
            27 -> (loadCallback.d as e4.a_2).b.put((loadCallback.f as d4.c).a, loadCallback.e as m4.b_2)
            else -> (loadCallback.d as e4.a_2).b.put((loadCallback.f as d4.c).a, loadCallback.e as m4.b_2)
        }
    }

    /**
     * Needs value from the services constructor (kind 4). Only the first Firebase entry supplies
     * keywords.
     */
    override fun getPartnerParams(): Map<String, String> {
        val firebase = (value as com.appodeal.ads.services.j_2).b()
            .firstOrNull { it is ServiceData.Firebase } as? ServiceData.Firebase
        val keywords = firebase?.keywordsAsString
        // Example: with no Firebase entry, keywords is null and the result has no
        // "firebase_keywords" key; the other values are converted with toString.
        val params = mapOf<String, Any?>(
            "appodeal_framework" to Appodeal.getFrameworkName(),
            "appodeal_framework_version" to Appodeal.getEngineVersion(),
            "appodeal_plugin_version" to Appodeal.getPluginVersion(),
            "appodeal_sdk_version" to Appodeal.getVersion(),
            "appodeal_segment_id" to Appodeal.getSegmentId(),
            "appodeal_session_uuid" to n5_2.w().j(),
            "appodeal_token" to t7_2.j(),
            "firebase_keywords" to keywords
        )
        // entries without a value are left out
        return params.mapNotNull { (key, paramValue) ->
            paramValue?.let { key to it.toString() }
        }.toMap()
    }

    /**
     * Kind 2 treats value as an MREC callback; every other kind treats it as a native callback.
     */
    override fun onAdClicked(ad: a2_2?) {
        when (kind) {
            2 -> (value as UnifiedMrecCallback).onAdClicked()
            else -> (value as UnifiedNativeCallback).onAdClicked()
        }
    }

    override fun onAdExpired(ad: a2_2?) {
        when (kind) {
            2 -> (value as UnifiedMrecCallback).onAdExpired()
            else -> (value as UnifiedNativeCallback).onAdExpired()
        }
    }

    /**
     * Impressions are not forwarded to either callback.
     */
    override fun onAdImpression(ad: a2_2?) {
    }

    override fun onAdLoadFailed(ad: a2_2?, error: BMError?) {
        when (kind) {
            2 -> {
                // Only the MREC path prints the raw BidMachine error before forwarding the mapped
                // one.
                BidMachineNetwork.printError(value as UnifiedMrecCallback, error)
                (value as UnifiedMrecCallback).onAdLoadFailed(BidMachineNetwork.mapBidMachineError(error))
            }
            else -> (value as UnifiedNativeCallback).onAdLoadFailed(BidMachineNetwork.mapBidMachineError(error))
        }
    }

    /**
     * Ad info is reported before onAdLoaded, so the callback has the auction details when it
     * learns of the load.
     */
    override fun onAdLoaded(ad: a2_2?) {
        when (kind) {
            2 -> {
                // The loaded ad must be a BannerView on the MREC path and a NativeAd otherwise, or
                // the cast throws.
                val bannerView = ad as BannerView
                (value as UnifiedMrecCallback)
                    .onAdInfoRequested(BidMachineNetwork.getRequestedAdInfo(bannerView.auctionResult))
                (value as UnifiedMrecCallback).onAdLoaded(bannerView)
            }
            else -> {
                // The native ad is wrapped before it reaches the callback instead of being passed
                // directly.
                val nativeAd = ad as NativeAd
                (value as UnifiedNativeCallback)
                    .onAdInfoRequested(BidMachineNetwork.getRequestedAdInfo(nativeAd.auctionResult))
                (value as UnifiedNativeCallback)
                    .onAdLoaded(com.appodeal.ads.adapters.bidmachine.native_ad.a_2(nativeAd))
            }
        }
    }

    /**
     * Copies the system window insets into the layout's rect, created on first use, and keeps
     * drawing enabled only while the layout's c field is set.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val layout = value as ScrimInsetsFrameLayout
        if (layout.d == null) {
            layout.d = Rect()
        }
        layout.d.set(
            insets.systemWindowInsetLeft,
            insets.systemWindowInsetTop,
            insets.systemWindowInsetRight,
            insets.systemWindowInsetBottom
        )
        layout.setWillNotDraw(layout.c == null)
        // Schedules a redraw on the next animation frame so the new inset rect is drawn.
        ViewCompat.postInvalidateOnAnimation(layout)
        // The returned insets have their system window part consumed, so it is not applied again
        // further down the view tree.
        return insets.consumeSystemWindowInsets()
    }

    /**
     * When the activity has no listener in e, the safe call drops the event.
     */
    override fun onClick(vastView: x_2?, request: VastRequest?, clickCallback: l0.c?, url: String?) {
        val activity = value as VastActivity
        activity.e?.onVastClick(activity, request, clickCallback, url)
    }

    override fun onComplete(vastView: x_2?, request: VastRequest?) {
        val activity = value as VastActivity
        activity.e?.onVastComplete(activity, request)
    }

    override fun onError(vastView: x_2?, request: VastRequest?, errorCode: Int) {
        val activity = value as VastActivity
        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        val listener = activity.e
        listener?.onVastError(activity, request, errorCode)
    }

    /**
     * Completion handling is left entirely to the activity, along with whether playback finished.
     */
    override fun onFinish(vastView: x_2?, request: VastRequest?, finished: Boolean) {
        (value as VastActivity).b(request, finished)
    }

    /**
     * Example: request.t of 1 requests 1 regardless of orientation; a t of -1 falls back to the
     * orientation argument.
     */
    override fun onOrientationRequested(vastView: x_2?, request: VastRequest, orientation: Int) {
        // the request's own orientation wins when it has one
        val requestedOrientation = if (request.t > -1) request.t else orientation
        (value as VastActivity).a(requestedOrientation)
    }

    /**
     * Adjust and AppsFlyer data is forwarded entry by entry, Firebase passes its keywords on, and
     * Facebook and other data are ignored.
     */
    override fun onServiceDataUpdated(serviceData: ServiceData) {
        when (serviceData) {
            is ServiceData.Adjust -> {
                // Each conversion key and value is handed to n5_2.j separately, in the map's
                // iteration order.
                for ((key, conversionValue) in serviceData.conversionData) {
                    n5_2.j(key, conversionValue)
                }
            }
            is ServiceData.AppsFlyer -> {
                for ((key, conversionValue) in serviceData.conversionData) {
                    n5_2.j(key, conversionValue)
                }
            }
            is ServiceData.Firebase -> {
                // A blank instance id is only logged; the keywords below are still passed on.
                if (serviceData.appInstanceId.isBlank()) {
                    Log.log("FirebaseService", "appInstanceId is null or empty")
                }
                n5_2.r(serviceData.keywordsAsString, "keywords")
            }
            is ServiceData.FacebookAnalytics -> {}
            else -> {}
        }
    }

    override fun onShown(vastView: x_2?, request: VastRequest?) {
        val activity = value as VastActivity
        activity.e?.onVastShown(activity, request)
    }

    /**
     * The RewardItem is ignored; kind 26 notifies through j4.g_2, and any other kind through
     * m4.d_2.
     */
    override fun onUserEarnedReward(reward: RewardItem) {
        when (kind) {
            26 -> (value as j4.g_2).d.onUserEarnedReward()
            else -> (value as m4.d_2).d.onUserEarnedReward()
        }
    }

    override fun toString(): String {
        return when (kind) {
            // With a null value, as after the two-integer constructor, the result is an empty
            // string; otherwise, e.g. m() giving "node" and c being 5 yields <node id="5">.
            12 -> {
                val node = value as b1_2?
                if (node != null) String.format("<%s id=\"%s\">", node.m(), node.c) else ""
            }
            else -> super.toString()
        }
    }

    /**
     * Drops the first 16 characters, e.g. "0123456789abcdefXYZ" gives "XYZ"; a shorter string
     * throws StringIndexOutOfBoundsException.
     */
    override fun a(s: String): String {
        return s.substring(16)
    }

    /**
     * True only when s is an element of i0.b_2.c_3.
     */
    override fun b(s: String): Boolean {
        return i0.b_2.c_3.contains(s)
    }

    companion object {
        /**
         * Milliseconds used for any service section whose "tmax" is missing.
         */
        private const val DEFAULT_TMAX_MS = 15000L

        /**
         * Every section is optional: a missing object yields null for that service. Inside a
         * section, missing strings read as empty, booleans as false, and numbers as 0 unless a
         * default is given.
         */
        @JvmStatic
        fun parseServices(json: JSONObject): com.appodeal.ads.networking.g_2 {
            val appsflyerJson = json.optJSONObject("appsflyer")
            // Arguments are positional, so their order must match the constructor, not the JSON.
            val appsflyer = if (appsflyerJson == null) {
                null
            } else {
                com.appodeal.ads.networking.b_2(
                    appsflyerJson.optString("dev_key"),
                    appsflyerJson.optString("app_id"),
                    appsflyerJson.optString("ad_id"),
                    appsflyerJson.optJSONArray("conversion_keys").asList(),
                    appsflyerJson.optBoolean("event_tracking", false),
                    appsflyerJson.optBoolean("ad_revenue_tracking", false),
                    appsflyerJson.optLong("tmax", DEFAULT_TMAX_MS),
                    appsflyerJson.optString("mode")
                )
            }

            val adjustJson = json.optJSONObject("adjust")
            val adjust = if (adjustJson == null) {
                null
            } else {
                val appToken = adjustJson.optString("app_token")
                // The environment is passed before the events map even though it is read after it.
                val events = adjustJson.optJSONObject("events").jsonToMap()
                val environment = adjustJson.optString("environment")
                val eventTracking = adjustJson.optBoolean("event_tracking", false)
                val adRevenueTracking = adjustJson.optBoolean("ad_revenue_tracking", false)
                val tmax = adjustJson.optLong("tmax", DEFAULT_TMAX_MS)
                val mode = adjustJson.optString("mode")
                com.appodeal.ads.networking.a_2(
                    appToken, environment, events, eventTracking, adRevenueTracking, tmax, mode
                )
            }

            val facebookJson = json.optJSONObject("facebook_analytics")
            val facebook = if (facebookJson == null) {
                null
            } else {
                val eventTracking = facebookJson.optBoolean("event_tracking", false)
                val adRevenueTracking = facebookJson.optBoolean("ad_revenue_tracking", false)
                val tmax = facebookJson.optLong("tmax", DEFAULT_TMAX_MS)
                // Here tmax goes first, ahead of the two tracking flags.
                com.appodeal.ads.networking.c(tmax, eventTracking, adRevenueTracking)
            }

            val firebaseJson = json.optJSONObject("firebase")
            val firebase = if (firebaseJson == null) {
                null
            } else {
                // Both a missing "expiration_duration" and an explicit 0 become null. A missing ad
                // revenue key falls back to "custom_ad_impression".
                com.appodeal.ads.networking.d_2(
                    firebaseJson.optJSONArray("config_keys").asList(),
                    firebaseJson.optLong("expiration_duration").takeIf { it != 0L },
                    firebaseJson.optBoolean("event_tracking", false),
                    firebaseJson.optBoolean("ad_revenue_tracking", false),
                    firebaseJson.optString("ad_revenue_key", "custom_ad_impression"),
                    firebaseJson.optLong("tmax", DEFAULT_TMAX_MS),
                    firebaseJson.optString("mode")
                )
            }

            val stackJson = json.optJSONObject("stack_analytics")
            val stackAnalytics = if (stackJson == null) {
                null
            } else {
                // Crash logging defaults to "off" when unset.
                val crashLogLevel = stackJson.optString("crash_log_level", "off")
                val reportUrl = stackJson.optString("report_url")
                // A missing report size or report interval reads as 0.
                val reportSize = stackJson.optLong("report_size")
                val reportLogLevel = stackJson.optString("report_log_level")
                val eventTracking = stackJson.optBoolean("event_tracking", false)
                val reportInterval = stackJson.optLong("report_interval")
                val nativeReportsEnabled = stackJson.optBoolean("is_native_reports_enabled", false)
                val tmax = stackJson.optLong("tmax", DEFAULT_TMAX_MS)
                // The report URL leads the argument list, although crash_log_level is read first.
                com.appodeal.ads.networking.f_2(
                    reportUrl,
                    reportSize,
                    crashLogLevel,
                    reportLogLevel,
                    eventTracking,
                    reportInterval,
                    nativeReportsEnabled,
                    tmax
                )
            }

            val sentryJson = json.optJSONObject("sentry_analytics")
            val sentry = if (sentryJson == null) {
                null
            } else {
                // A missing environment defaults to "production".
                com.appodeal.ads.networking.e_2(
                    sentryJson.optString("sentry_dsn"),
                    sentryJson.optString("sentry_environment", "production"),
                    sentryJson.optBoolean("sentry_collect_threads", false),
                    sentryJson.optBoolean("sentry_event_tracking", false),
                    sentryJson.optString("mds_report_url"),
                    sentryJson.optBoolean("mds_event_tracking", false),
                    sentryJson.optLong("tmax", DEFAULT_TMAX_MS)
                )
            }

            // The six sections are passed in a fixed order, and any of them may be null.
            return com.appodeal.ads.networking.g_2(appsflyer, adjust, facebook, firebase, stackAnalytics, sentry)
        }
    }
}
