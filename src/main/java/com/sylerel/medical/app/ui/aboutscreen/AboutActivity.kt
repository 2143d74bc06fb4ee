/*
 * Shows the about screen in the app's chosen language. The name comes from resources and the
 * version from the package info. The reset button asks for confirmation, and the dialog's positive
 * button is handled by AboutDialogClickListener with code 0. The close button finishes the
 * activity.
 */
package com.sylerel.medical.app.ui.aboutscreen

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dialogs.AboutDialogClickListener
import app.screen.ScreenActivity
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * The about screen: the app's name and version, a button that resets the settings (after a
 * confirmation) and one that closes the screen.
 */
class AboutActivity : ScreenActivity() {

    /**
     * Wraps the base context so that every resource on this screen resolves in the language
     * LocaleHelper reads from the preferences.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)

        findViewById<TextView>(R.id.about_app_name).setText(R.string.app_name)
        // If the package info cannot be read, the version placeholder is filled with an empty
        // string instead of crashing.
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        findViewById<TextView>(R.id.about_version).text =
            getString(R.string.about_version, versionName ?: "")

        findViewById<Button>(R.id.about_reset).setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.about_reset_settings)
                .setMessage(R.string.about_reset_settings_msg)
                .setPositiveButton(R.string.privacy_policy_dialog_ok, AboutDialogClickListener(this, 0))
                .setNegativeButton(R.string.privacy_policy_dialog_cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        }
        findViewById<Button>(R.id.about_close).setOnClickListener {
            finish()
        }
    }
}
