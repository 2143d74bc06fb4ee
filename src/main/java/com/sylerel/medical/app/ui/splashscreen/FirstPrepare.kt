/*
 * Drives the start of the app. onCreate reloads the settings, counts the start on a fresh
 * creation, registers a receiver for the unzip service's status broadcasts and a split install
 * listener, then hands over to StartupStepHandler. When languages and modules are ready, either at
 * once or after the install listener sees INSTALLED, FAILED or CANCELED, startWithLanguage starts
 * the unzip service. The service's broadcasts move the progress bar, open the list on success or
 * show a blocking error dialog. unzipStarted and listOpened turn repeated callbacks into no-ops,
 * and onDestroy undoes every registration.
 */
package com.sylerel.medical.app.ui.splashscreen

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.mainscreen.StartupStepHandler
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.data.unzip.UnzipAndCopyDatabaseService
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import launcher.TitleListLauncher

/**
 * The launcher: makes sure the language resources and feature modules are present
 * (StartupStepHandler), has UnzipAndCopyDatabaseService unpack the dictionary database while it
 * shows the service's progress, and opens the term list once the database is ready. A page_name
 * extra is handed on to the list.
 */
class FirstPrepare : AppCompatActivity() {

    /**
     * Kept so startWithLanguage can read the installed modules and onDestroy can unregister the
     * listener.
     */
    var splitInstallManager: SplitInstallManager? = null

    private var progressBar: ProgressBar? = null
    private var statusText: TextView? = null

    /**
     * Each flag is set on its first use, so the service starts at most once and the list opens at
     * most once per activity instance.
     */
    private var unzipStarted = false
    private var listOpened = false

    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The codes match the companion constants; an intent without process_status reads as
            // 0, which matches none and is ignored.
            when (intent.getIntExtra("process_status", 0)) {
                STATUS_RUNNING -> updateProgress(
                    intent.getIntExtra("progress", 0),
                    intent.getStringExtra("step") ?: ""
                )
                STATUS_SUCCESS -> openList()
                STATUS_ERROR -> showError(intent.getStringExtra("message") ?: "")
            }
        }
    }

    private val splitInstallListener = SplitInstallStateUpdatedListener { state ->
        when (state.status()) {
            SplitInstallSessionStatus.DOWNLOADING -> {
                val total = state.totalBytesToDownload()
                // Multiplying before dividing keeps precision in Long arithmetic. Example:
                // 3,000,000 of 12,000,000 bytes gives 25; an unknown total of 0 shows 0.
                val percent = if (total > 0) (state.bytesDownloaded() * 100 / total).toInt() else 0
                updateProgress(percent, getString(R.string.init_lang_resources))
            }
            // A failed or cancelled install does not stop the start: the app goes on without it.
            SplitInstallSessionStatus.INSTALLED,
            SplitInstallSessionStatus.FAILED,
            SplitInstallSessionStatus.CANCELED -> startWithLanguage(StaticData.lang)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
        // Makes the code and resources of installed split modules available to this activity; it
        // needs the base context attached first.
        SplitCompat.installActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Settings are read again: this is also the restart target after a settings change.
        StaticData.initialize(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.first_prepare_activity)
        progressBar = findViewById(R.id.first_prepare_progress)
        statusText = findViewById(R.id.first_prepare_status)

        // A recreated activity (for example after rotation) has a saved state, so the start is
        // counted only once.
        if (savedInstanceState == null) {
            StaticData.countStart(this)
        }

        val filter = IntentFilter(ACTION_STATUS)
        // From Android 13 the receiver can be registered as not exported, so it takes broadcasts
        // from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(statusReceiver, filter)
        }
        // Lets other code open the list through this activity; onDestroy clears it so a finished
        // activity is not held.
        TitleListLauncher.target = { openList() }

        val manager = SplitInstallManagerFactory.create(this)
        manager.registerListener(splitInstallListener)
        splitInstallManager = manager

        updateProgress(0, getString(R.string.first_prepare_loading))
        // Checks languages and modules; it calls startWithLanguage directly when nothing is
        // missing. The pair's values are not read.
        StartupStepHandler(2, this).invoke(Pair(true, true))
    }

    override fun onDestroy() {
        // Each registration from onCreate is undone here, in the matching lifecycle step.
        unregisterReceiver(statusReceiver)
        splitInstallManager?.unregisterListener(splitInstallListener)
        splitInstallManager = null
        TitleListLauncher.target = null
        super.onDestroy()
    }

    /** Language and modules are in place: the database is unpacked (once). */
    fun startWithLanguage(lang: String) {
        // A later call, such as a second install event, returns here without starting the service
        // again.
        if (unzipStarted || isFinishing) return
        unzipStarted = true
        StaticData.lang = lang
        // Full text search is requested only when ads are disabled and the fts module is
        // installed; a null manager or module set counts as not installed.
        val withFulltextSearch = PreferencesHelper.isAdsDisabled(this) &&
            splitInstallManager?.installedModules?.contains(getString(R.string.features_fts_name_template)) == true
        val intent = Intent(this, UnzipAndCopyDatabaseService::class.java)
        intent.action = ACTION_START_UNZIP
        intent.putExtra("withFulltextSearch", withFulltextSearch)
        startService(intent)
        // The bar starts again from 0 under the unpacking message.
        updateProgress(0, getString(R.string.unpack_db))
    }

    fun updateProgress(progress: Int, message: String) {
        progressBar?.progress = progress
        // An empty message keeps the previous label, so updates with progress only leave the text
        // as it was.
        if (!TextUtils.isEmpty(message)) {
            statusText?.text = message
        }
    }

    /** Opens the term list at most once, whoever asks first (the status broadcast or the service). */
    fun openList() {
        if (listOpened || isFinishing) return
        listOpened = true
        val list = Intent(this, ItemsListActivity::class.java)
        // page_name is handed on only when the launching intent has one.
        intent?.getStringExtra("page_name")?.let { list.putExtra("page_name", it) }
        startActivity(list)
        // Finishing removes this screen from the back stack, so Back from the list does not return
        // here.
        finish()
    }

    private fun showError(message: String) {
        if (isFinishing) return
        // The dialog cannot be cancelled; its only button closes the dialog and finishes the
        // activity.
        updateProgress(0, getString(R.string.err_unpack_db))
        AlertDialog.Builder(this)
            .setTitle(R.string.database_corrupted)
            .setMessage(message)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(false)
            .setNegativeButton(R.string.close_app) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .show()
    }

    companion object {
        const val ACTION_START_UNZIP = "com.sylerel.medical.app.data.unzip.action.ACTION_START_UNZIP"
        const val ACTION_STATUS = "com.sylerel.medical.app.data.unzip.action.STATUS"
        private const val STATUS_RUNNING = 1
        private const val STATUS_SUCCESS = 2
        private const val STATUS_ERROR = 3
    }
}
