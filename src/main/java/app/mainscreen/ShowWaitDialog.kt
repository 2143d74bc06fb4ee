package app.mainscreen

/**
 * Zeigt den Wait-Dialog über den SupportFragmentManager.
 */
internal suspend fun MainScreenActivity.showWaitDialog() {
    val tag = "waitDlgItem"
    val fm = supportFragmentManager
    // showNow commits synchronously, so the dialog is attached when this returns.
    waitDialog.showNow(fm, tag)
}
