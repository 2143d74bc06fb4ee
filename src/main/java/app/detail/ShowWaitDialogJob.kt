package app.detail

class ShowWaitDialogJob(private val activity: BaseDetailActivity) {

    fun run() {
        // showNow commits synchronously, so the dialog is attached when run returns.
        activity.waitDialog.showNow(activity.supportFragmentManager, "waitDlg")
    }

}
