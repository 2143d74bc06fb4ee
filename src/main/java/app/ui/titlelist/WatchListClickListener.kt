/*
 * Sends a tap on a watch-list row to the callback as an IdType that holds the holder's current
 * link record. That record may still be null, and both positions behave the same.
 */
package app.ui.titlelist

import android.view.View

class WatchListClickListener(
    private val clickItem: (idType: IdType) -> Unit,
    private val holder: WatchListViewHolder,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (position) {
            0 -> clickItem(IdType(linkInfo = holder.link))
            else -> clickItem(IdType(linkInfo = holder.link))
        }
    }
}
