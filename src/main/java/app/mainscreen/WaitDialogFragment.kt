/*
 * Builds the blocking wait dialog: onCreateDialog returns an AlertDialog with the please-wait
 * message above a padded ProgressBar.
 */
package app.mainscreen

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * A non-cancelable "please wait" dialog with a spinning progress bar.
 */
class WaitDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The flag is set on the fragment, not the dialog, so back presses and outside taps are
        // ignored.
        isCancelable = false
        val progress = ProgressBar(requireContext())
        // 24 dp converted to pixels: at a density of 2.0 the padding is 48 px per side.
        val padding = (24 * resources.displayMetrics.density).toInt()
        progress.setPadding(padding, padding, padding, padding)
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.please_wait)
            .setView(progress)
            .create()
    }
}
