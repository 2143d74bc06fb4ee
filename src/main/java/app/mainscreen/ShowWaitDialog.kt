package app.mainscreen

/**
 * Shows the wait dialog through the SupportFragmentManager.
 */
internal suspend fun MainScreenActivity.showWaitDialog() {
    val tag = "waitDlgItem"
    val fm = supportFragmentManager
    // showNow commits synchronously, so the dialog is attached when this returns.
    waitDialog.showNow(fm, tag)
}
