package app.mainscreen

/**
 * Zeigt den Wait-Dialog über den SupportFragmentManager.
 */
internal suspend fun MainScreenActivity.showWaitDialogOnMain() {
    MainScreenActivity.CAMERA_PERMISSION_REQUEST
    Thread.currentThread().name
    // Same tag as showWaitDialog; showNow commits at once on the main thread.
    waitDialog.showNow(supportFragmentManager, "waitDlgItem")
}
