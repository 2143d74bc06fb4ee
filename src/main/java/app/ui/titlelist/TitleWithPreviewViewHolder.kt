/*
 * Holds a title row that also has a preview image. The preview view is registered with the shared
 * preload size provider, so preloading can use its measured size. Taps on the title, the
 * definition or the icon send the bound title's id to the callback. The title field must be set
 * before any tap, or the non-null assertions throw.
 */
package app.ui.titlelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.sylerel.medical.app.data.models.Title
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/** The Cursor / ViewHolder, row contents are preloaded. */
class TitleWithPreviewViewHolder(
    view: View,
    preloadSizeProvider: ViewPreloadSizeProvider<Any>,
    clickItem: (idType: IdType) -> Unit,
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.textTitle)
    val definitionView: TextView = view.findViewById(R.id.textDefinition)
    val titleImageView: ImageView = view.findViewById(R.id.imageViewTitleList)
    /**
     * This is the view whose size the preload provider reports, so its layout size decides the
     * size of preloaded images.
     */
    val previewImageView: ImageView = view.findViewById(R.id.imgPreview)

    /**
     * Assigned while binding; it stays null until then, and the click handlers below dereference
     * it with !!.
     */
    var title: Title? = null

    init {
        // Since we use ViewPreloadSizeProvider, we have to keep track of this view.
        preloadSizeProvider.setView(previewImageView)
        // Positions 0 and 1 lead to the same callback argument in the listener.
        titleView.setOnClickListener(TitleWithPreviewClickListener(clickItem, this, 0))
        definitionView.setOnClickListener(TitleWithPreviewClickListener(clickItem, this, 1))
        titleImageView.setOnClickListener { clickItem(IdType(itemId = title!!.id)) }
    }

    override fun toString(): String = super.toString() + " '" + titleView.text + "'"

    /**
     * Item type 1, which sets it apart from the plain title row (0) and the watch-list row (2).
     */
    companion object {
        /** Item type constant. */
        const val ITEM_TYPE = 1
    }
}
