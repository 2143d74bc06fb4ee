/*
 * Holds a DetailActivity, and its invoke returns without doing anything.
 */
package app.detail

import com.sylerel.medical.app.ui.detailscreen.DetailActivity

class LogLambda(private val activity: DetailActivity) {
    fun invoke() {
    }
}
