/*
 * Shows the host's wait dialog at once under the "waitDlg" tag; call it on the main thread.
 */
package app.mainscreen

internal class ShowWaitDialogCoroutine(
    private val host: MainScreenActivity
) {

    fun run() {
        host.waitDialog.showNow(
            host.supportFragmentManager,
            "waitDlg"
        )
    }
}
