/*
 * Holds remotely supplied translations keyed by name and resolves Android string resources through
 * them. loadStrings parses a JSON array into the strings map, where a later entry replaces an
 * earlier one with the same name. localize maps a resource id to a remote name, then takes the
 * translation matching StaticData.lang, falling back to the bundled resource.
 */
package app.misc

import android.content.Context

import app.misc.AppLog as AppLogger

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sylerel.medical.app.data.models.RemoteString
import com.sylerel.medical.app.data.models.StaticData
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class RemoteStringStore {

    val strings = LinkedHashMap<String, RemoteString>()

    fun loadStrings(jsonStr: String) {
        // An empty input leaves the map unchanged.
        if(jsonStr.isEmpty()) {
            return
        }
        // The TypeToken keeps the list's element type available to Gson at runtime.
        val collectionType = object: TypeToken<MutableList<RemoteString>>() {}.type
        try {
            val remoteStrings: List<RemoteString> = Gson().fromJson(jsonStr, collectionType)
            for (s in remoteStrings) {
                strings[s.name] = s
            }
        }
        catch (e: Exception) {
            // Parse errors are logged together with the input, and the map keeps its earlier
            // entries.
            AppLogger.logError("json: $jsonStr", e)
        }
    }

    fun localize(context: Context, resourceIntId: Int): String {
        // The two share entries use remote names that differ from their resource names.
        val name = when(resourceIntId) {
            R.string.alert_start_rewarded_for_clear_history_title -> "alert_start_rewarded_for_clear_history_title"
            R.string.alert_start_rewarded_for_clear_history_msg -> "alert_start_rewarded_for_clear_history_msg"
            R.string.alert_start_rewarded_for_export_import_title -> "alert_start_rewarded_for_export_import_title"
            R.string.alert_start_rewarded_for_export_import_msg -> "alert_start_rewarded_for_export_import_msg"
            R.string.scanner_active_rewarded_ads_title -> "scanner_active_rewarded_ads_title"
            R.string.scanner_active_rewarded_ads_message -> "scanner_active_rewarded_ads_message"
            R.string.scanner_active_rewarded_ads_ok -> "scanner_active_rewarded_ads_ok"
            R.string.scanner_active_rewarded_ads_cancel -> "scanner_active_rewarded_ads_cancel"
            R.string.scanner_active_rewarded_ads_bay_premium -> "scanner_active_rewarded_ads_bay_premium"
            R.string.share_app_menu -> "menu_share_item_title"
            R.string.share_app_title -> "menu_share_title_chooser"
            else -> ""
        }
        // The first translation whose lang matches wins; without a matching entry or translation,
        // the resource text is used.
        val lang = StaticData.lang
        // Remote translation for the current language, else the bundled resource
        val localized = strings[name]?.localizeStrings?.firstOrNull { it.lang == lang }?.value
            ?: context.getString(resourceIntId)

        return localized
    }
}
