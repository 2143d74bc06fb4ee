/*
 * Reacts to a dialog button press according to the mode given at construction, casting the held
 * activity to the type that mode expects.
 */
package app.dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.screen.ScreenActivity
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.aboutscreen.AboutActivity

class AboutDialogClickListener(context: AppCompatActivity, i: Int) : DialogInterface.OnClickListener {
    val activity: AppCompatActivity?

    val mode: Int

    init {
        activity = context
        mode = i
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Mode 0 resets StaticData and dismisses the dialog, mode 1 finishes an AboutActivity, and
        // any other value cancels the dialog and finishes a ScreenActivity, so passing a different
        // activity type makes the cast or !! throw.
        when (mode) {
            0 -> {
                StaticData.reset((activity as AboutActivity?)!!.baseContext)
                dialog.dismiss()
            }

            1 -> (activity as AboutActivity?)!!.finish()

            else -> {
                dialog.cancel()
                (activity as ScreenActivity?)!!.finish()
            }
        }
    }
}
