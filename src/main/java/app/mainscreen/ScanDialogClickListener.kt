/*
 * Dialog button listener that runs its action and then dismisses the dialog. Both branches of
 * which do the same, and the clicked id is ignored.
 */
package app.mainscreen

import android.content.DialogInterface

class ScanDialogClickListener(
    private val action: () -> Unit,
    private val which: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, id: Int) {
        when (which) {
            0 -> {
                action()
                dialog.dismiss()
            }
            else -> {
                action()
                dialog.dismiss()
            }
        }
    }
}
