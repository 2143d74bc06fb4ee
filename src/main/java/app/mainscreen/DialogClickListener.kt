/*
 * Carries out the choice made in the main screen's dialogs. Two actions empty a table in the
 * dictionary database and reset the host's list adapter. Two hand off to the export dialog on the
 * host's lifecycle scope, and the rest close the host.
 */
package app.mainscreen

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.init.AppBootstrap
import app.dictionary.database.DictionaryDatabase
import app.misc.AppLog

/**
 * Dialog button handler: action 0 clears history, 1 clears watchLater, 3 (export) and 4 (import)
 * open the export/import dialog, and any other value cancels and finishes the host.
 */
class DialogClickListener(
    private val host: MainScreenActivity,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                try {
                    // If no database is returned, the delete is skipped but the adapter cursor is
                    // still cleared. Any exception here, including a null adapter, becomes a
                    // toast, and the dialog is still dismissed.
                    val dictionary: DictionaryDatabase? = AppBootstrap.getDatabase(AppBootstrap.getAppContext())
                    if (dictionary != null) {
                        dictionary.openDatabase()
                        val query = String.format("delete from  %s", "history")
                        dictionary.database!!.execSQL(query)
                    }

                    val adapter = host.adapter!!
                    adapter.changeCursor(null)
                } catch (ex: Exception) {
                    AppBootstrap.showToast(AppLog.getErrorMessage(ex))
                }
                dialog.dismiss()
            }
            1 -> {
                try {
                    // Same steps as action 0, applied to the watchLater table.
                    val dictionary: DictionaryDatabase? = AppBootstrap.getDatabase(AppBootstrap.getAppContext())
                    if (dictionary != null) {
                        dictionary.openDatabase()
                        val query = String.format("delete from  %s", "watchLater")
                        dictionary.database!!.execSQL(query)
                    }

                    val adapter = host.adapter!!
                    adapter.changeCursor(null)
                } catch (ex: Exception) {
                    AppBootstrap.showToast(AppLog.getErrorMessage(ex))
                }
                dialog.dismiss()
            }
            3, 4 -> {
                // The dialog is dismissed first. showExportDialog then runs in a coroutine tied to
                // the host's lifecycle, so it is cancelled if the host is destroyed.
                dialog.dismiss()
                host.lifecycleScope.launch { host.showExportDialog() }
            }
            else -> {
                dialog.cancel()
                host.finish()
            }
        }
    }
}
