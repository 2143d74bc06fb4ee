package app.mainscreen

import android.content.DialogInterface
import com.sylerel.medical.app.data.models.AppInitTask
import com.sylerel.medical.app.data.models.StaticData

/**
 * OK in the privacy-policy dialog: the consent is recorded (AppInitTask 1 saves it) and the start
 * goes on.
 */
class PrivacyAcceptListener(
    private val activity: MainScreenActivity,
    private val onAccepted: () -> Unit,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        StaticData.isConsentPrivacyPolicy = true
        AppInitTask(activity.applicationContext, 1).run()
        dialog.dismiss()
        onAccepted()
    }
}
