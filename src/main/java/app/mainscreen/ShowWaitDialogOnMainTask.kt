package app.mainscreen

/**
 * Shows the wait dialog through the SupportFragmentManager.
 */
internal suspend fun MainScreenActivity.showWaitDialogOnMain() {
    // Same tag as showWaitDialog; showNow commits at once on the main thread.
    waitDialog.showNow(supportFragmentManager, "waitDlgItem")
}
