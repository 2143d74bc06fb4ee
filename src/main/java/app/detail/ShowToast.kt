/*
 * Passes the message to AppBootstrap.showToast on the caller's dispatcher.
 */
package app.detail

import app.init.AppBootstrap

class ShowToast(
    private val message: String
) {
    suspend fun run() {
        AppBootstrap.showToast(message)
    }
}
