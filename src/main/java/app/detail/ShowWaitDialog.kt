/*
 * Shows the activity's wait dialog synchronously under the tag waitDlg.
 */
package app.detail

class ShowWaitDialog(private val activity: BaseDetailActivity) {
    fun run() {
        activity.waitDialog.showNow(
            activity.supportFragmentManager,
            "waitDlg"
        )
    }
}
