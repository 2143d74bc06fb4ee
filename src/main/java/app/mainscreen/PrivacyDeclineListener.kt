package app.mainscreen

import android.content.DialogInterface

/**
 * Cancel in the privacy-policy dialog: the app closes.
 */
class PrivacyDeclineListener(private val activity: MainScreenActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        activity.finish()
    }
}
