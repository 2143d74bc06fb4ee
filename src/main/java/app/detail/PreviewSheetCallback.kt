package app.detail

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

// Shared sheet callback: kind 0 reports an error, kind 1 shows a loaded preview, other kinds handle a view click.
class PreviewSheetCallback(private val sheet: LinkPreviewSheet, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // Unchecked cast: a kind-0 argument that is not a Throwable throws
                // ClassCastException.
                val throwable = arg as Throwable
                // Runs in the sheet's lifecycle scope, so it is cancelled when the sheet is
                // destroyed.
                sheet.lifecycleScope.launch { ShowWatchLaterErrorToast(throwable).invoke() }
            }
            1 -> {
                // Nullable cast, so a null result is passed on, not rejected.
                val result = arg as StateLinkPreview?
                sheet.lifecycleScope.launch { BindPreview(sheet, result).invoke() }
            }
            else -> LinkPreviewSheet.onPreviewClick(sheet, arg as View)
        }
    }
}
