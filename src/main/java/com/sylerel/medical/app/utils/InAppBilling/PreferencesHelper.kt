package com.sylerel.medical.app.utils.InAppBilling

import android.content.Context
import android.content.SharedPreferences
import app.init.AppBootstrap

/**
 * What the user has unlocked, kept in SharedPreferences: purchases (written only by the billing
 * grant path) and the features a watched rewarded ad turns on.
 */
object PreferencesHelper {
    private const val PREFS = "in_app_billing"
    private const val KEY_HISTORY_DELETE = "history_delete_active"
    private const val KEY_EXPORT_IMPORT = "export_import_active"
    private const val KEY_FULLSCREEN_CYCLE = "fullscreen_ads_cycle_count"

    enum class Purchase(val key: String) {
        DISABLE_ADS("purchase_disable_ads")
    }

    private fun prefs(context: Context?): SharedPreferences =
        (context ?: AppBootstrap.appContext).applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun savePurchase(context: Context?, purchase: Purchase, value: Boolean) {
        prefs(context).edit().putBoolean(purchase.key, value).apply()
    }

    @JvmStatic
    fun isPurchased(context: Context?, purchase: Purchase): Boolean =
        prefs(context).getBoolean(purchase.key, false)

    /** Premium: ads are disabled by a granted purchase. */
    @JvmStatic
    fun isAdsDisabled(context: Context?): Boolean = isPurchased(context, Purchase.DISABLE_ADS)

    /** Clearing history is unlocked by premium or by a watched rewarded ad. */
    @JvmStatic
    fun isHistoryDeleteActive(context: Context?): Boolean =
        isAdsDisabled(context) || prefs(context).getBoolean(KEY_HISTORY_DELETE, false)

    @JvmStatic
    fun turnOnClearHistoryActive() {
        prefs(null).edit().putBoolean(KEY_HISTORY_DELETE, true).apply()
    }

    /** Export/import is unlocked by premium or by a watched rewarded ad. */
    @JvmStatic
    fun isExportImportActive(context: Context?): Boolean =
        isAdsDisabled(context) || prefs(context).getBoolean(KEY_EXPORT_IMPORT, false)

    @JvmStatic
    fun turnOnExportImportActive() {
        prefs(null).edit().putBoolean(KEY_EXPORT_IMPORT, true).apply()
    }

    /** Counts the screens that could show a full-screen ad; returns the new count. */
    @JvmStatic
    fun incFullscreenAdsCycleCount(context: Context?): Int {
        val prefs = prefs(context)
        val count = prefs.getInt(KEY_FULLSCREEN_CYCLE, 0) + 1
        prefs.edit().putInt(KEY_FULLSCREEN_CYCLE, count).apply()
        return count
    }
}
