package app.mainscreen

/**
 * Zeigt den Wait-Dialog über den SupportFragmentManager.
 */
internal suspend fun MainScreenActivity.showWaitDialog() {
    val tag = "waitDlgItem"
    val fm = supportFragmentManager
    MainScreenActivity.CAMERA_PERMISSION_REQUEST
    Thread.currentThread().name
    // showNow commits synchronously, so the dialog is attached when this returns.
    waitDialog.showNow(fm, tag)
}
