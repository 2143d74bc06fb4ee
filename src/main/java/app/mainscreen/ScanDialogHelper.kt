/*
 * Logs through the tracker, then shows an alert asking whether to scan online or offline. The
 * positive button runs the online action and the negative button runs the offline one, and each
 * then closes the dialog.
 */
package app.mainscreen

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

object ScanDialogHelper {

    fun showScanDialog(activity: Activity, onClickOnline: ScanChoiceAction, onClickOffline: ScanChoiceAction) {
        TrackerUtils.showSelectScanDialog()

        val builder = AlertDialog.Builder(activity)

        builder.setMessage(R.string.select_scan_text).setTitle(R.string.select_scan_title)
        // The tags 0 and 1 only pick a listener branch, and the two branches act alike.
        builder.setPositiveButton(R.string.select_scan_online, ScanDialogClickListener(onClickOnline, 0))
        builder.setNegativeButton(R.string.select_scan_offline, ScanDialogClickListener(onClickOffline, 1))

        val dialog = builder.create()
        dialog.show()
    }
}
