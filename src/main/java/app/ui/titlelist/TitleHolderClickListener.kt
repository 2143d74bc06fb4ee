package app.ui.titlelist

import android.view.View

/** Click listener binder keeping track of the row we click on. */
class TitleHolderClickListener(
    private val clickItem: (idType: IdType) -> Unit,
    private val holder: TitleViewHolder,
    private val position: Int,
) : View.OnClickListener {
    /**
     * Reads holder.title when clicked, so a recycled holder reports its current row's id.
     */
    override fun onClick(view: View) {
        when (position) {
            0 -> clickItem(IdType(itemId = holder.title!!.id))
            else -> clickItem(IdType(itemId = holder.title!!.id))
        }
    }
}
