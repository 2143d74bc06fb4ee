/*
 * Prepares the dictionary database and its optional full-text-search database in the background,
 * then reports the outcome by broadcast. onHandleIntent initializes both with this service as
 * progress listener, verifies integrity, opens the title list on success and sends one final
 * status broadcast. Error text from either the check or an exception becomes the message extra.
 */
package com.sylerel.medical.app.data.unzip

import android.app.IntentService
import android.content.Intent
import android.database.sqlite.SQLiteException
import app.init.AppBootstrap
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import app.dictionary.database.DictionaryDatabase
import launcher.TitleListLauncher
import app.progress.ProgressListener
import app.misc.AppLog

open class UnzipAndCopyDatabaseService : IntentService("UnzipAndCopyDatabaseService"), ProgressListener {

    public final override fun onHandleIntent(intent: Intent?) {

        if (intent != null && "com.sylerel.medical.app.data.unzip.action.ACTION_START_UNZIP" == intent.action) {
            // Stored on the shared database object before initialization so initDatabase and
            // initFts see it.
            val withFulltextSearch = intent.getBooleanExtra("withFulltextSearch", false)
            AppLog.debug("UNZIP", String.format("Start unzip with %s", withFulltextSearch))
            var error = ""
            val dictionary = AppBootstrap.getDatabase(AppBootstrap.getAppContext())
            dictionary.externalFtsEnabled = withFulltextSearch
            try {
                dictionary.initDatabase(this)
                dictionary.initFts(this)
                error = if (checkDatabaseIntegrity()) {
                    ""
                } else {
                    resources.getString(R.string.err_unpack_db)
                }
                if (error.isEmpty()) {
                    TitleListLauncher.open()
                }else {
                    AppLog.info("UNZIP",error)
                }
                dictionary.closeDatabases()
            } catch (e: Throwable) {
                // Appended, so a message already set is kept ahead of the stack trace.
                error += AppLog.stackTraceToString(e)
                AppLog.error("UNZIP", "catch error", e)
                AppLog.reportError(e)
            }

            // 2 = success, 3 = error
            sendStatusBroadcast(100, if (error.isEmpty()) 2 else 3, "", error)

        }
    }

    fun checkDatabaseIntegrity(): Boolean {
        var result = true
        val dictionary: DictionaryDatabase
        try {
            dictionary = AppBootstrap.getDatabase(baseContext)
            dictionary.openDatabase()
            dictionary.openFts()
            // One failing database makes the result false; the FTS file is checked only when
            // openFts left a handle.
            result = result and dictionary.database!!.isDatabaseIntegrityOk
            if (dictionary.ftsDatabase != null) {
                result = result and dictionary.ftsDatabase!!.isDatabaseIntegrityOk
            }
            dictionary.closeDatabases()
        } catch (e: SQLiteException) {
            result = false
            AppLog.error("UNZIP", "TestDataBase Database Corruption", e)
            return result
        }

        // Runs only after the first try succeeded, closing a second time; an exception here does
        // not change result.
        try {
            dictionary.closeDatabases()
        } catch (e: SQLiteException) {
            AppLog.error("UNZIP", "TestDataBase Database Corruption", e)
        }
        return result
    }

    override fun sendStatusBroadcast(current: Int, status: Int, step: String?, error: String?) {
        val localIntent = Intent("com.sylerel.medical.app.data.unzip.action.STATUS")
        localIntent.putExtra("progress", current)
        localIntent.putExtra("process_status", status)
        localIntent.putExtra("step", step)
        localIntent.putExtra("message", error)
        // Restricts delivery to this app's own receivers.
        localIntent.setPackage(AppBootstrap.getAppContext().packageName)
        sendBroadcast(localIntent)
    }

    companion object {
        /**
         * Status definition
         */
        const val DEFAULT_STATUS = 0
           }
}
