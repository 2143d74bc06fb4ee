/*
 * Wires the two buttons of the preview sheet to the sheet's shared click handler, each through a
 * SafeClickListener with its own timeout. It then shows the definition from the given state on the
 * main thread.
 */
package app.detail

import app.ui.clicks.SafeClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LinkPreviewButtonsSetup(
    private val sheet: LinkPreviewSheet,
    private val state: StateLinkPreview,
) {
    /**
     * Call this from a coroutine. The listeners are set on the caller's thread, and only the text
     * update switches to the main thread.
     */
    suspend fun run() {
        sheet.buttonOpen.setOnClickListener(
            SafeClickListener(timeout = 1000, onSafeClick = {
                LinkPreviewSheet.onPreviewClick(
                    sheet,
                    sheet.buttonOpen,
                )
            }),
        )
        sheet.buttonAddFavorite.setOnClickListener(
            SafeClickListener(timeout = 5000, onSafeClick = {
                LinkPreviewSheet.onPreviewClick(
                    sheet,
                    sheet.buttonAddFavorite,
                )
            }),
        )
        // The view text is set on the main thread. A null linkInfo leaves the text empty.
        withContext(Dispatchers.Main.immediate) {
            sheet.textDefinition.text = state.linkInfo?.definition
        }
    }
}
