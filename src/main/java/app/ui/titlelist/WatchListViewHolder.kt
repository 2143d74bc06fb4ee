/*
 * Holds the views of a watch-list row. bindLinkItem fills its link field and previewImageView.
 * Title and definition taps send that link to the callback. The remove icon deletes the entry by
 * its id, then shows a failure toast, or posts a refresh event and a Snackbar.
 */
package app.ui.titlelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.detail.LinkInfo
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.google.android.material.snackbar.Snackbar
import com.sylerel.medical.app.data.databases.RepoItems
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class WatchListViewHolder(
    view: View,
    preloadSizeProvider: ViewPreloadSizeProvider<Any>,
    clickItem: (idType: IdType) -> Unit,
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.textTitle)
    val definitionView: TextView = view.findViewById(R.id.textDefinition)
    private val removeFromWatchListImageView: ImageView = view.findViewById(R.id.imgRemoveFromWatchList)
    val previewImageView: ImageView = view.findViewById(R.id.imgPreview)

    /**
     * Set by bindLinkItem. The remove handler does nothing while it is null.
     */
    var link: LinkInfo? = null

    init {
        // Since we use ViewPreloadSizeProvider, we have to keep track of this view.
        preloadSizeProvider.setView(previewImageView)
        titleView.setOnClickListener(WatchListClickListener(clickItem, this, 0))
        definitionView.setOnClickListener(WatchListClickListener(clickItem, this, 1))
        removeFromWatchListImageView.setOnClickListener {
            val id = link?.id ?: return@setOnClickListener
            // Filled only by the failure callback passed to removeWatchLater, and read right after
            // that call returns.
            var failure: Throwable? = null
            RepoItems.removeWatchLater(id, {}, { failure = it })
            // Clicks arrive on the main thread, so with Main.immediate this body starts at once.
            // The toast or the refresh is therefore issued before the Snackbar check below.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                failure?.let { RemoveFromWatchListFailureToast(it)() } ?: PostWatchLaterRefresh()()
            }
            // The confirmation appears only if no failure was recorded by this point.
            if (failure == null) Snackbar
                .make(view, R.string.links_title_removed_watch_later, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    override fun toString(): String = super.toString() + " '" + titleView.text + "'"

    /**
     * Item type 2, apart from the plain title row (0) and the preview row (1).
     */
    companion object {
        /** Item type constant. */
        const val ITEM_TYPE = 2
    }
}
