/*
 * Sets up a bottom sheet dialog when it first appears: its sheet opens half expanded and its peek
 * height is computed automatically.
 */
package app.detail

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

internal class BottomSheetShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // The cast throws if this listener is attached to any dialog other than a
        // BottomSheetDialog.
        val sheetDialog = dialog as BottomSheetDialog
        val bottomSheetInternal = sheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // If the sheet view is not found, the dialog keeps its default state.
        if (bottomSheetInternal != null) {
            BottomSheetBehavior.from(bottomSheetInternal).also {
                it.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                it.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            }
        }
    }
}
