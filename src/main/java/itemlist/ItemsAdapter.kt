package itemlist

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.titlelist.IdType
import app.ui.titlelist.ItemType
import app.ui.titlelist.TitleViewHolder
import app.ui.titlelist.TitleWithPreviewViewHolder
import app.ui.titlelist.WatchListViewHolder
import app.ui.titlelist.bindLinkItem
import browser.BrowserBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.data.models.Title
import com.sylerel.medical.app.ui.detailscreen.DetailActivity

/**
 * The term list: rows from the loader's cursor (all terms, favourites, history, search results:
 * `_id, Name, is_favorites, Ext, SmallId`; watch later: `Id, LinkUrl, Type, Abstract, MainImage,
 * ExternalUrl, _id`). A row click becomes the Intent that opens it, handed to [onClick].
 */
class ItemsAdapter(
    private val activity: Activity,
    private val preloadSizeProvider: ViewPreloadSizeProvider<Any>,
    private val onClick: (Intent) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<Any> {

    private var cursor: Cursor? = null
    private var isWatchLater = false
    private val requestManager: RequestManager = Glide.with(activity)

    /** First row of each first letter of the current cursor. */
    val cursorHelper = ItemsCursorHelper()

    /** Sections of the side index; a new indexer is filled from the current cursor when set. */
    var sectionIndexer: ItemsSectionIndexer = ItemsSectionIndexer()
        set(value) {
            value.build(cursor, cursorHelper)
            field = value
        }

    private val clickItem: (IdType) -> Unit = { idType -> intentFor(idType)?.let(onClick) }

    /** Replaces the cursor and returns the old one, which the caller closes. */
    fun swapCursor(newCursor: Cursor?): Cursor? {
        if (newCursor === cursor) return null
        val old = cursor
        cursor = newCursor
        isWatchLater = newCursor != null && newCursor.getColumnIndex("LinkUrl") >= 0
        cache.clear()
        cursorHelper.build(if (isWatchLater) null else newCursor)
        sectionIndexer = ItemsSectionIndexer()
        notifyDataSetChanged()
        return old
    }

    /** Replaces the cursor and closes the old one. */
    fun changeCursor(newCursor: Cursor?) {
        swapCursor(newCursor)?.close()
    }

    override fun getItemCount(): Int = cursor?.let { if (it.isClosed) 0 else it.count } ?: 0

    override fun getItemViewType(position: Int): Int = when {
        isWatchLater -> ItemType.WATCH_LATER.id
        titleAt(position)?.previewUrl != null -> ItemType.TITLE_WITH_PREVIEW.id
        else -> ItemType.TITLE.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ItemType.WATCH_LATER.id -> WatchListViewHolder(
                inflater.inflate(R.layout.item_watch_later, parent, false), preloadSizeProvider, clickItem
            )
            ItemType.TITLE_WITH_PREVIEW.id -> TitleWithPreviewViewHolder(
                inflater.inflate(R.layout.item_title_preview, parent, false), preloadSizeProvider, clickItem
            )
            else -> TitleViewHolder(inflater.inflate(R.layout.item_title, parent, false), clickItem)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val c = cursor ?: return
        if (holder is WatchListViewHolder) {
            if (c.moveToPosition(position)) {
                bindLinkItem(activity, requestManager, requestManager.asDrawable(), holder, c)
            }
            return
        }
        val title = titleAt(position) ?: return
        val isFavorite = title.isFavorite > 0
        if (isFavorite) favoriteIds.add(title.id) else favoriteIds.remove(title.id)
        when (holder) {
            is TitleWithPreviewViewHolder -> {
                holder.title = title
                bindTitle(title, holder.titleView, holder.definitionView, holder.titleImageView)
                requestManager.load(title.previewUrl).into(holder.previewImageView)
            }
            is TitleViewHolder -> {
                holder.title = title
                bindTitle(title, holder.titleView, holder.definitionView, holder.titleImageView)
            }
        }
    }

    private fun bindTitle(
        title: Title,
        titleView: android.widget.TextView,
        definitionView: android.widget.TextView,
        imageView: android.widget.ImageView,
    ) {
        titleView.text = title.name
        titleView.textSize = StaticData.fontSize.toFloat()
        definitionView.text = title.definition ?: ""
        definitionView.visibility = if (title.definition.isNullOrEmpty()) View.GONE else View.VISIBLE
        definitionView.textSize = (StaticData.fontSize * 0.80).toFloat()
        imageView.visibility = if (title.isFavorite > 0) View.VISIBLE else View.INVISIBLE
    }

    /** The title of a row of a term cursor, read once and kept in [cache]. */
    private fun titleAt(position: Int): Title? {
        cache[position]?.let { return it }
        val c = cursor ?: return null
        if (isWatchLater || c.isClosed || !c.moveToPosition(position)) return null
        val title = Title(
            c.getInt(0),
            c.getString(1) ?: "",
            null,
            c.getInt(2),
            if (c.isNull(3)) null else c.getString(3),
            if (c.isNull(4)) null else c.getInt(4),
        )
        cache[position] = title
        return title
    }

    /**
     * A term opens the detail screen by id; a link by its kind: 1 in an external app, 2 in the
     * in-app web view, any other in the detail screen.
     */
    private fun intentFor(idType: IdType): Intent? {
        idType.itemId?.let { id ->
            return Intent(activity, DetailActivity::class.java).putExtra("item_id", id)
        }
        val link = idType.linkInfo ?: return null
        return when (link.linkType.ordinal) {
            1 -> Intent(Intent.ACTION_VIEW, Uri.parse(link.url))
            2 -> BrowserBuilder(activity).apply { darkTheme = StaticData.theme != StaticData.THEME_LIGHT }.intent(link.url)
            else -> Intent(activity, DetailActivity::class.java).putExtra("url", link.url)
        }
    }

    override fun getPreloadItems(position: Int): List<Any> {
        val url = titleAt(position)?.previewUrl ?: return emptyList()
        return listOf(url)
    }

    override fun getPreloadRequestBuilder(item: Any): RequestBuilder<*> = requestManager.load(item)

    companion object {
        /** Titles read from the current cursor, by row; cleared when the cursor changes. */
        @JvmField
        val cache = HashMap<Int, Title>()

        /** Ids of the terms known to be favourites (rows bound and favourites toggled). */
        @JvmField
        val favoriteIds: MutableSet<Int> = HashSet()
    }
}
