package com.sylerel.medical.app.data.models

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson

/**
 * The app's settings and counters, held in memory and backed by the default shared preferences
 * under the keys AppInitTask and PrefsSaveTask write.
 */
object StaticData {
    const val THEME_LIGHT = 0
    const val THEME_DARK = 1

    private const val DEFAULT_LANG = "en"
    private const val DEFAULT_FONT_SIZE = 16

    @JvmField var lang: String = DEFAULT_LANG
    @JvmField var fontSize: Int = DEFAULT_FONT_SIZE
    @JvmField var theme: Int? = THEME_LIGHT
    @JvmField var images_offline: Boolean = false
    @JvmField var module_assest: Boolean = false
    @JvmField var isConsentPrivacyPolicy: Boolean = false
    @JvmField var firstStartCount: Int = 0
    @JvmField var onRate: Boolean = true
    @JvmField var isDetailsStartRate: Boolean = false
    @JvmField var dateFirstStart: Long = 0L
    @JvmField var LinkIdsClicked: MutableSet<Int> = HashSet()
    @JvmField var LinksJson: String? = ""
    @JvmField var isSettingsChangeNeedRestartApp: Boolean = false

    @Volatile
    private var loaded = false

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, force: Boolean = false) {
        load(context, force)
    }

    /** Reads the settings once per process; force reads them again. */
    @JvmStatic
    @Synchronized
    fun load(context: Context, force: Boolean) {
        if (loaded && !force) return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        lang = prefs.getString("lang", DEFAULT_LANG) ?: DEFAULT_LANG
        fontSize = prefs.getInt("fontSize", DEFAULT_FONT_SIZE)
        theme = prefs.getString("theme", THEME_LIGHT.toString())?.toIntOrNull() ?: THEME_LIGHT
        images_offline = prefs.getBoolean("images_offline", false)
        isConsentPrivacyPolicy = prefs.getBoolean("isConsentPrivacyPolicy", false)
        firstStartCount = prefs.getInt("firststartcount", 0)
        onRate = prefs.getBoolean("onrate", true)
        isDetailsStartRate = prefs.getBoolean("isDetailsStartRate", false)
        dateFirstStart = prefs.getLong("datefirststart", 0L)
        LinkIdsClicked = HashSet()
        prefs.getString("key_linkidsclicked", null)?.let { json ->
            try {
                Gson().fromJson(json, Array<Int>::class.java)?.let { LinkIdsClicked.addAll(it) }
            } catch (e: Exception) {
                LinkIdsClicked.clear()
            }
        }
        LinksJson = prefs.getString("key_links", "")
        // The offline images ship as assets under m/.
        module_assest = try {
            context.assets.list("m")?.isNotEmpty() == true
        } catch (e: Exception) {
            false
        }
        loaded = true
    }

    /** Writes the settings set (PrefsSaveTask 1). */
    @JvmStatic
    fun save(context: Context?) {
        if (context == null) return
        PrefsSaveTask(context, 1).run()
    }

    /** Counts this start and notes the date of the first one. */
    @JvmStatic
    fun countStart(context: Context) {
        firstStartCount++
        PrefsSaveTask(context, 0).run()
        if (dateFirstStart == 0L) {
            dateFirstStart = System.currentTimeMillis()
            save(context)
        }
    }

    /** The install referrer is read on the first start only. */
    @JvmStatic
    fun needsInstallReferrer(): Boolean = firstStartCount <= 1

    /** The rate dialog was shown: the start count and the day gap begin again from now. */
    @JvmStatic
    fun markRateDialogShown(context: Context?) {
        firstStartCount = 0
        dateFirstStart = System.currentTimeMillis()
        if (context != null) {
            PrefsSaveTask(context, 0).run()
            save(context)
        }
    }

    /** The user asked never to see the rate dialog again (AppInitTask 4 saves it). */
    @JvmStatic
    fun stopRateDialog(context: Context) {
        onRate = false
        AppInitTask(context, 4).run()
    }

    /** Returns the user settings (language, text size, theme, offline images) to their defaults. */
    @JvmStatic
    fun reset(context: Context) {
        lang = DEFAULT_LANG
        fontSize = DEFAULT_FONT_SIZE
        theme = THEME_LIGHT
        images_offline = false
        save(context)
        isSettingsChangeNeedRestartApp = true
    }
}
