/*
 * Builds the rating prompt as an AlertDialog whose rate and never buttons both set the stop flag
 * in StaticData; rate then also leaves for the store listing of this package.
 */
package rating

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.sylerel.medical.app.data.models.StaticData
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * Asks the user to rate the app: "rate" opens the store page, "later" closes the dialog, "never"
 * stops it for good.
 */
class RateDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setTitle(R.string.rate_dialog_title)
            .setMessage(R.string.rate_dialog_msg)
            .setPositiveButton(R.string.rate_dialog_rate) { _, _ ->
                StaticData.stopRateDialog(context.applicationContext)
                // The flag is stored before the store opens, so the prompt stays stopped whatever
                // the store step does.
                openStorePage()
            }
            .setNeutralButton(R.string.rate_dialog_later) { dialog, _ -> dialog.dismiss() }
            .setNegativeButton(R.string.rate_dialog_never) { _, _ ->
                StaticData.stopRateDialog(context.applicationContext)
            }
            .create()
    }

    private fun openStorePage() {
        // Without a host activity nothing opens; the flag is already set.
        val activity = activity ?: return
        val packageName = activity.packageName
        try {
            // The market scheme is tried first; if no app handles it, ActivityNotFoundException
            // leads to the same details page over https.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }
}
