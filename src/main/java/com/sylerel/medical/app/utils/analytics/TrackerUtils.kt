/*
 * Turns each named analytics call into an event name plus a string map through track. track
 * appends the event to the shared events list, forwards it to MyTracker and writes a debug log
 * line. The named helpers only fix the event name and parameter keys. internalError also logs a
 * Throwable at error level. events grows for the life of the process; it is a synchronized list,
 * so adds from several threads are serialized, but iterating it still needs the list's own lock.
 */
package com.sylerel.medical.app.utils.analytics

import android.util.Log
import com.my.tracker.MyTracker

/**
 * The app's analytics facade: every call records one event (name and parameters) with the
 * tracker and the log, and keeps it in [events].
 */
object TrackerUtils {
    /**
     * Tag for both the debug line in track and the error line in internalError.
     */
    private const val TAG = "TrackerUtils"

    /** Every event recorded since start, oldest first. */
    @JvmStatic
    val events: MutableList<Pair<String, Map<String, String>>> = java.util.Collections.synchronizedList(ArrayList())

    /**
     * Parameters keep their given order because the map is a LinkedHashMap. A repeated key
     * overwrites the value but keeps its first position: track("x", "a" to 1, "b" to null, "a" to
     * 2) records {a=2, b=}.
     */
    @JvmStatic
    fun track(name: String, vararg params: Pair<String, Any?>) {
        val map = LinkedHashMap<String, String>()
        // Null becomes an empty string and any other value its toString, so the Any-typed network
        // or format arguments are logged as their text.
        for ((key, value) in params) map[key] = value?.toString() ?: ""
        // events keeps this map object itself, not a copy.
        events.add(name to map)
        MyTracker.trackEvent(name, map)
        // This is android.util.Log, so the message string is built on every call whatever the log
        // level.
        Log.d(TAG, "$name $map")
    }

    // ads
    @JvmStatic fun ad_show_failed(network: Any, format: Any, reason: String) =
        track("ad_show_failed", "network" to network, "format" to format, "reason" to reason)
    /**
     * The reason string goes in unchanged, under the key "reason".
     */
    @JvmStatic fun ad_failed_to_load(network: Any, format: Any, reason: String) =
        track("ad_failed_to_load", "network" to network, "format" to format, "reason" to reason)
    /**
     * Clicks carry no reason, only network and format.
     */
    @JvmStatic fun ad_click_custom(network: Any, format: Any) =
        track("ad_click_custom", "network" to network, "format" to format)
    /**
     * Either argument may be null and is then recorded as an empty string.
     */
    @JvmStatic fun consent_form_failed(errorCode: Any?, errorMsg: Any?) =
        track("consent_form_failed", "errorCode" to errorCode, "message" to errorMsg)

    // cross-promo
    @JvmStatic fun crosspromo_show(id: Int) = track("crosspromo_show", "id" to id)
    /**
     * The same "id" key as crosspromo_show, so shows and clicks of one promo can be matched.
     */
    @JvmStatic fun crosspromo_click(id: Int) = track("crosspromo_click", "id" to id)
    /**
     * Events without parameters record an empty map.
     */
    @JvmStatic fun crosspromo_banner_close_ads_premium_bay() = track("crosspromo_banner_close_ads_premium_bay")
    @JvmStatic fun crosspromo_icon_close_ads_premium_bay() = track("crosspromo_icon_close_ads_premium_bay")

    // rewarded dialog
    @JvmStatic fun rewarded_ads_dialog_show(place: Any) = track("rewarded_ads_dialog_show", "place" to place)
    /**
     * The dialog events share the "place" key, so one place can be followed from show to success
     * or cancel.
     */
    @JvmStatic fun rewarded_ads_dialog_show_ads(place: Any) = track("rewarded_ads_dialog_show_ads", "place" to place)
    @JvmStatic fun rewarded_ads_dialog_cancel(place: Any) = track("rewarded_ads_dialog_cancel", "place" to place)
    @JvmStatic fun rewarded_ads_dialog_premium_bay(place: Any) = track("rewarded_ads_dialog_premium_bay", "place" to place)
    /**
     * Recorded separately from the dialog's show-ads choice, under the same place key.
     */
    @JvmStatic fun rewarded_ads_success(place: Any) = track("rewarded_ads_success", "place" to place)

    // premium
    @JvmStatic fun premium_screen_show(source: String) = track("premium_screen_show", "source" to source)
    /**
     * The sku string is recorded as given.
     */
    @JvmStatic fun premium_buy_click(sku: String) = track("premium_buy_click", "sku" to sku)

    // PDF export
    @JvmStatic fun actionPdf_click_menu_item() = track("actionPdf_click_menu_item")
    /**
     * The PDF events carry no parameters; only the event name tells them apart.
     */
    @JvmStatic fun actionPdf_show_rewarded() = track("actionPdf_show_rewarded")
    @JvmStatic fun actionPdf_close_rewarded() = track("actionPdf_close_rewarded")
    @JvmStatic fun actionPdf_rewarded_error() = track("actionPdf_rewarded_error")
    @JvmStatic fun actionPdf_rewarded_watched_all() = track("actionPdf_rewarded_watched_all")
    @JvmStatic fun actionPdf_printPdf() = track("actionPdf_printPdf")

    // lists and search
    @JvmStatic fun clearHistory() = track("clearHistory")
    /**
     * Only the click is recorded, with no list type.
     */
    @JvmStatic fun clickExportImportLists() = track("clickExportImportLists")
    /**
     * The query text is recorded verbatim, paired with its language.
     */
    @JvmStatic fun search(lang: String, query: String) = track("search", "lang" to lang, "query" to query)
    /**
     * Same keys as search, so empty results can be compared with all searches.
     */
    @JvmStatic fun searchEmpty(lang: String, query: String) = track("searchEmpty", "lang" to lang, "query" to query)
    @JvmStatic fun showSelectScanDialog() = track("showSelectScanDialog")

    // screens and items
    @JvmStatic fun trackerScreen(screenName: String) = track("screen_view", "screen" to screenName)
    /**
     * A null name is recorded as an empty string.
     */
    @JvmStatic fun viewItem(type: String, lang: String, name: Any?) =
        track("view_item", "type" to type, "lang" to lang, "name" to name)
    /**
     * The detail id is stored under "detail_id"; a null id or url becomes an empty string.
     */
    @JvmStatic fun in_app_link_click(lang: String, detailId: Any?, url: Any?) =
        track("in_app_link_click", "lang" to lang, "detail_id" to detailId, "url" to url)
    /**
     * The tracking name is stored under the key "name".
     */
    @JvmStatic fun previewLinkShow(trackingName: Any?, title: Any?) =
        track("previewLinkShow", "name" to trackingName, "title" to title)
    @JvmStatic fun previewLinkShowEmptyLink(url: String) = track("previewLinkShowEmptyLink", "url" to url)
    /**
     * A null description becomes an empty string; articleName and url are non-null.
     */
    @JvmStatic fun previewLinkOpen(description: Any?, articleName: String, url: String) =
        track("previewLinkOpen", "description" to description, "articleName" to articleName, "url" to url)
    @JvmStatic fun previewLinkAddWatchLater(articleName: String, url: String) =
        track("previewLinkAddWatchLater", "articleName" to articleName, "url" to url)

    // install campaign
    @JvmStatic fun campaign_details(source: String, medium: String, campaign: String, term: String) =
        track("campaign_details", "utm_source" to source, "utm_medium" to medium, "utm_campaign" to campaign, "utm_term" to term)

    // errors
    @JvmStatic fun internalError(where: String, error: Any?) {
        // The event is always recorded, whatever type error has.
        track("internal_error", "where" to where, "error" to error)
        // Only a Throwable also gets an error-level log with its stack trace; any other value
        // reaches only track, as its text.
        if (error is Throwable) Log.e(TAG, where, error)
    }
}
