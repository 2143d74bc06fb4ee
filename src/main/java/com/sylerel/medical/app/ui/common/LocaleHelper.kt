/*
 * Builds a context whose configuration carries the locale of the chosen language; activities pass
 * their base context through onAttach so their resources follow that setting.
 */
package com.sylerel.medical.app.ui.common

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import com.sylerel.medical.app.data.models.StaticData
import java.util.Locale

/**
 * Applies the app's language (the "lang" setting) to a context.
 */
object LocaleHelper {

    @JvmStatic
    fun onAttach(context: Context): Context {
        // The stored "lang" preference wins; StaticData.lang is used only when the key is missing,
        // so this works even before StaticData is loaded.
        val lang = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("lang", StaticData.lang) ?: StaticData.lang
        return setLocale(context, lang)
    }

    @JvmStatic
    fun setLocale(context: Context, lang: String): Context {
        val locale = getLocaleForLang(lang)
        // Edits a copy, so the caller's context and configuration stay unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun getLocaleForLang(lang: String): Locale = Locale.forLanguageTag(lang)

    @JvmStatic
    fun getCurrentLocale(): Locale = getLocaleForLang(StaticData.lang)
}
