/*
 * Binds two switches and a text size spinner to StaticData fields after loading them (once per
 * process). Each user change writes the field, saves the settings through StaticData.save and sets
 * isSettingsChangeNeedRestartApp, the flag that asks for a restart.
 */
package com.sylerel.medical.app.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import app.screen.ScreenActivity
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * The settings the app reads from StaticData: dark theme, text size and offline images. A change
 * is saved at once and marks that the app restarts through its launcher when the list is back.
 */
class SettingsActivity : ScreenActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StaticData.initialize(this)
        setContentView(R.layout.settings_activity)

        val darkTheme = findViewById<CompoundButton>(R.id.settings_dark_theme)
        // A null theme counts as light; any other value than light turns the switch on.
        darkTheme.isChecked = (StaticData.theme ?: StaticData.THEME_LIGHT) != StaticData.THEME_LIGHT
        darkTheme.setOnCheckedChangeListener { _, checked ->
            StaticData.theme = if (checked) StaticData.THEME_DARK else StaticData.THEME_LIGHT
            changed()
        }

        val imagesOffline = findViewById<CompoundButton>(R.id.settings_images_offline)
        imagesOffline.isChecked = StaticData.images_offline
        imagesOffline.setOnCheckedChangeListener { _, checked ->
            StaticData.images_offline = checked
            changed()
        }

        val fontSize = findViewById<Spinner>(R.id.settings_font_size)
        val sizes = FONT_SIZES.toList()
        fontSize.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, sizes)
        // If the stored size is not one of FONT_SIZES, no selection is set here.
        val current = sizes.indexOf(StaticData.fontSize)
        if (current >= 0) {
            // The listener below compares with StaticData.fontSize, so a report of this initial
            // selection saves nothing.
            fontSize.setSelection(current, false)
        }
        fontSize.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val size = sizes[position]
                // Picking the size already stored neither saves nor asks for a restart.
                if (size != StaticData.fontSize) {
                    StaticData.fontSize = size
                    changed()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun changed() {
        // The settings are written first, then the flag is set, for every change made on this
        // screen.
        StaticData.save(this)
        StaticData.isSettingsChangeNeedRestartApp = true
    }

    companion object {
        /**
         * The spinner offers exactly these sizes; 16 matches StaticData's default, so a fresh
         * install finds its size in the list.
         */
        private val FONT_SIZES = intArrayOf(12, 14, 16, 18, 20, 24)
    }
}
