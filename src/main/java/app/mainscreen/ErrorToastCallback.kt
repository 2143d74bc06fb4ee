/*
 * Shows each message it is invoked with as a toast through AppBootstrap, whatever the kind value.
 */
package app.mainscreen

import app.init.AppBootstrap

import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

internal class ErrorToastCallback(
    val activity: ItemsListActivity,
    val kind: Int) : Function1<String, Unit> {

    override fun invoke(msg: String) {
        when (kind) {
            0 -> AppBootstrap.showToast(msg)
            else -> AppBootstrap.showToast(msg)
        }
    }

}
