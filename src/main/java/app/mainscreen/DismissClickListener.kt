/*
 * Dialog button handler that dismisses the dialog, and every action value, 0 or any other, leads
 * to the same dismiss.
 */
package app.mainscreen

import android.content.DialogInterface

class DismissClickListener(private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
