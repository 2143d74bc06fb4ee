/*
 * Holds the views of a plain title row. Taps on the title, the definition or the icon all send the
 * bound title's id to the callback.
 */
package app.ui.titlelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.medical.app.data.models.Title
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class TitleViewHolder(
    view: View,
    clickItem: (idType: IdType) -> Unit,
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.textTitle)
    val definitionView: TextView = view.findViewById(R.id.textDefinition)
    val titleImageView: ImageView = view.findViewById(R.id.imageViewTitleList)

    /**
     * Null until a binder sets it. A tap before that throws in every listener, because each one
     * uses title!!.
     */
    var title: Title? = null

    init {
        // The position argument is 0 here and 1 below, but both branches of the listener send the
        // same id.
        titleView.setOnClickListener(TitleHolderClickListener(clickItem, this, 0))
        definitionView.setOnClickListener(TitleHolderClickListener(clickItem, this, 1))
        titleImageView.setOnClickListener { clickItem(IdType(itemId = title!!.id)) }
    }

    override fun toString(): String = super.toString() + " '" + titleView.text + "'"

    /**
     * Keeps this row type apart from the preview row (1) and the watch-list row (2).
     */
    companion object {
        /** Item type constant. */
        const val ITEM_TYPE = 0
    }
}
