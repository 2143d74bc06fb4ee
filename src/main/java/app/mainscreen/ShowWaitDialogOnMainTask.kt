package app.mainscreen

/**
 * Zeigt den Wait-Dialog über den SupportFragmentManager.
 */
internal suspend fun MainScreenActivity.showWaitDialogOnMain() {
    // Same tag as showWaitDialog; showNow commits at once on the main thread.
    waitDialog.showNow(supportFragmentManager, "waitDlgItem")
}
