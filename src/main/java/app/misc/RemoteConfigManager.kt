/*
 * Loads app settings from Firebase Remote Config into mutable fields that start at built-in
 * values. fetchConfig builds a defaults map and registers it, waits for fetchAndActivate under a
 * timeout, then copies the keys into the fields one after another. buildDefaults repeats the
 * fields' initial values, and the SDK falls back to that map for keys the server lacks. Any
 * failure is logged and stops the copying, so fields read before it keep their new values and the
 * rest keep their old ones.
 */
package app.misc

import android.graphics.Color
import androidx.core.graphics.toColorInt
import app.init.AppBootstrap
import app.util.AppUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sylerel.medical.app.ads.models.CrossPromoSettings
import com.sylerel.medical.app.ads.models.CrossPromoSettingsAdapter
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.tasks.await
import app.misc.AppLog as AppLogger

class RemoteConfigManager {
    companion object {
        /**
         * Volatile, so a value stored by one thread is seen by the others; nothing in this class
         * assigns it.
         */
        @Volatile
        var instance: RemoteConfigManager? = null

        /**
         * Fallback cross-promo settings, also serialized into the defaults map under
         * crosspromo_settings.
         */
        val defaultCrossPromoSettings: CrossPromoSettings =
            CrossPromoSettings(
                "#5FD1DF",
                "#5C16CC",
                45000,
                false,
                5
            )
    }

    /**
     * Each initial value here equals its key's entry in buildDefaults, for example 2 for
     * rate_dialog_first_start_count; change both together.
     */
    var rateDialogFirstStartCount: Int = 2
    var rateDialogDaysDifference: Int = 0
    var fullscreenAdsCountFromInstall: Int = 5
    var fullscreenAdsCountFromStartApp: Int = 0
    var fullscreenAdsCycleCount: Int = 4
    var scannerActiveCountFromInstall: Int = 3
    var scannerActiveCountToStartAds: Int = 2
    /**
     * Read from the bundled asset when the manager is constructed, so the application from
     * AppBootstrap must be available by then; fetchConfig later overwrites it with the remote
     * string.
     */
    var adsNetworksData: String = AppUtil.loadJSONFromAsset(AppBootstrap.getApp().applicationContext, "adsnetworks.json")

    var crossPromoSettings: CrossPromoSettings = defaultCrossPromoSettings
    /**
     * Collects strings from three remote keys that have no entry in the defaults map.
     */
    val dialogStrings = RemoteStringStore()

    /**
     * Color.parseColor throws on malformed input, so these literals must stay valid color strings.
     */
    var scannerActiveRewardedDialogOkColor = Color.parseColor("#5FD1DF")
    var scannerActiveRewardedDialogCancelColor = Color.parseColor("#99a5a299")
    var scannerActiveRewardedDialogBayPremiumColor = Color.parseColor("#5896F4")
    var pdfExportJsonUrl = ""
    var pdfExportRepeatCount = 4
    var pdfExportRepeatSpeed = 1
    var featurePromoLinks: Boolean = false
    var promoLinksUrl: String = ""

    /**
     * Builds the Remote Config defaults keyed by remote parameter name; adsNetworksData goes in
     * with the field's current value, which is the asset text until a fetch has replaced it.
     */
    fun buildDefaults(gson: Gson): HashMap<String, Any> {
        val map = hashMapOf<String, Any>( )
        map.put("rate_dialog_first_start_count", 2)
        map.put("rate_dialog_currents_day_difference", 0)
        map.put("fullscreen_ads_count_from_install", 5)
        map.put("fullscreen_ads_count_from_start_app", 0)
        map.put("fullscreen_ads_cycle_count", 4)
        map.put("adsNetworksData", this.adsNetworksData)
        // Serialized with the gson passed in, which in fetchConfig is the same one that later
        // parses the fetched value.
        val json = gson.toJson(defaultCrossPromoSettings)
        map.put("crosspromo_settings", json)
        map.put("scanner_active_count_from_install", 3)
        map.put("scanner_active_count_to_start_ads", 2)
        map.put("scanner_active_rewarded_dialog_ok_color", "#5FD1DF")
        map.put("scanner_active_rewarded_dialog_cancel_color", "#99a5a299")
        map.put("scanner_active_rewarded_dialog_bay_premium_color", "#5896F4")
        map.put("pdf_export_json_url", "")
        map.put("pdf_export_repeat_count", 4)
        map.put("pdf_export_repeat_speed", 1)
        map.put("feature_promo_links", false)
        map.put("promo_links_url", "")
        map.put("adCel_banner_refresh_interval", 25)
        return map
    }

    /**
     * Suspends until the fetch completes or the timeout below expires; a timeout throws before any
     * field is read, so every field keeps its current value.
     */
    suspend fun fetchConfig() {
        try {

            // Registering the CrossPromoSettings Json adapter
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(
                    CrossPromoSettings::class.java,
                    CrossPromoSettingsAdapter()
            )
            gsonBuilder.setPrettyPrinting()
            val gson = gsonBuilder.create()


            // The defaults are applied and awaited before fetching, so a key the server omits
            // reads back as its entry here.
            val defaultsMap = buildDefaults(gson)

            // Initializing remote config FireBase settings
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            // The 30 s SDK fetch timeout sits 0.5 s under the coroutine timeout below, so the
            // SDK's own limit normally ends a slow fetch first.
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(30).build()
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

            // Setting defaults
            firebaseRemoteConfig.setDefaultsAsync(defaultsMap).await()

            // Waiting for remote config for 30.5 sec.
            withTimeout(30500) {
                // Suspending current coroutine
                firebaseRemoteConfig.fetchAndActivate().await()
            }

            // Retrieving variables from current config
            rateDialogFirstStartCount =
                firebaseRemoteConfig.getLong("rate_dialog_first_start_count").toInt()
            rateDialogDaysDifference =
                firebaseRemoteConfig.getLong("rate_dialog_currents_day_difference").toInt()
            fullscreenAdsCountFromInstall =
                firebaseRemoteConfig.getLong("fullscreen_ads_count_from_install").toInt()
            fullscreenAdsCountFromStartApp =
                firebaseRemoteConfig.getLong("fullscreen_ads_count_from_start_app").toInt()
            fullscreenAdsCycleCount =
                firebaseRemoteConfig.getLong("fullscreen_ads_cycle_count").toInt()
            // Replaces the asset text; because the defaults are applied, a server without this key
            // yields the asset text again.
            this.adsNetworksData = firebaseRemoteConfig.getString("adsNetworksData")
            val crossPromoJson = firebaseRemoteConfig.getString("crosspromo_settings")
            // Parsed only when non-empty; a parse error is logged and crossPromoSettings keeps its
            // previous value, while the remaining keys are still read.
            if (crossPromoJson.length > 0) {
                try {
                    crossPromoSettings =
                        gson.fromJson(crossPromoJson, CrossPromoSettings::class.java)
                } catch (ex: Exception) {
                    AppLogger.logError("jsonStr is '$crossPromoJson'", ex)
                }
            }
            scannerActiveCountFromInstall =
                firebaseRemoteConfig.getLong("scanner_active_count_from_install").toInt()
            scannerActiveCountToStartAds =
                firebaseRemoteConfig.getLong("scanner_active_count_to_start_ads").toInt()
            // All three keys load into the same store in this order; how overlapping entries
            // combine depends on RemoteStringStore.
            dialogStrings.loadStrings(
                firebaseRemoteConfig.getString("scanner_active_rewarded_dialog_strings"))
            dialogStrings.loadStrings(firebaseRemoteConfig.getString("menu_share_strings"))
            dialogStrings.loadStrings(firebaseRemoteConfig.getString("rewarded_features"))
            // toColorInt throws IllegalArgumentException on a malformed string; the outer catch
            // then stops here, leaving this field and every later one unchanged.
            this.scannerActiveRewardedDialogOkColor =
                firebaseRemoteConfig.getString("scanner_active_rewarded_dialog_ok_color")
                    .toColorInt()
            this.scannerActiveRewardedDialogCancelColor =
                firebaseRemoteConfig.getString("scanner_active_rewarded_dialog_cancel_color")
                    .toColorInt()
            this.scannerActiveRewardedDialogBayPremiumColor =
                firebaseRemoteConfig.getString("scanner_active_rewarded_dialog_bay_premium_color")
                    .toColorInt()
            pdfExportJsonUrl =
                firebaseRemoteConfig.getString("pdf_export_json_url")
            pdfExportRepeatCount =
                firebaseRemoteConfig.getLong("pdf_export_repeat_count").toInt()
            pdfExportRepeatSpeed =
                firebaseRemoteConfig.getLong("pdf_export_repeat_speed").toInt()
            this.featurePromoLinks = firebaseRemoteConfig.getBoolean("feature_promo_links")
            promoLinksUrl = firebaseRemoteConfig.getString("promo_links_url")
            firebaseRemoteConfig.getLong("adCel_banner_refresh_interval")

            firebaseRemoteConfig.getString("export_import_icon_json_url")
            firebaseRemoteConfig.getLong("export_import_icon_repeat_count")
            firebaseRemoteConfig.getLong("export_import_icon_repeat_speed")
        } catch (e: Throwable) {
            // NonCancellable lets the logging run even when the coroutine is already cancelled,
            // for example when the caught throwable is a cancellation. A cancelled caller is then
            // cancelled here too; a timeout alone lets it go on with the defaults.
            withContext(NonCancellable) {
                AppLogger.logException(e)
            }
            currentCoroutineContext().ensureActive()
        }
    }
}
