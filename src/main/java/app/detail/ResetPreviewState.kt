/*
 * Holds a BaseDetailActivity, and its invoke leaves the activity unchanged.
 */
package app.detail

class ResetPreviewState(private val activity: BaseDetailActivity) {
    fun invoke() {
    }
}
