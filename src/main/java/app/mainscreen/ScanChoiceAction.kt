package app.mainscreen

/**
 * Used as the action a ScanDialogClickListener runs just before it dismisses the dialog.
 */
class ScanChoiceAction(
    private val owner: MainScreenActivity,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // Neither choice does any work on the owner.
    }
}
