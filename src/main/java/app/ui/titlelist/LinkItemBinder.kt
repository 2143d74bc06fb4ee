/*
 * Fills a watch-list row from the cursor's current position. The cursor is turned into a link
 * record that is stored on the holder, and the row's click listeners later read it from there. The
 * preview image goes through the SVG request or the plain request, chosen by the URL. The title
 * and definition come from the record, and their text sizes come from the shared font setting.
 */
package app.ui.titlelist

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sylerel.medical.app.data.databases.RepoItems
import com.sylerel.medical.app.data.models.StaticData
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/** Binds a link row from the cursor to its view holder. */
fun bindLinkItem(
    context: Context,
    fullRequest: RequestManager,
    fullRequestSVG: RequestBuilder<Drawable>,
    holder: RecyclerView.ViewHolder,
    cursor: Cursor,
) {
    // The cast throws if the holder is not a WatchListViewHolder, so this binder must only receive
    // rows created as that type.
    val linkViewHolder = holder as WatchListViewHolder
    linkViewHolder.link = RepoItems.getLinkInfo(cursor)

    linkViewHolder.previewImageView.visibility = View.VISIBLE
    val mediaUrl = linkViewHolder.link?.imageUrl ?: ""

    if (!TextUtils.isEmpty(mediaUrl)) {
        // Any URL that contains "svg" anywhere goes to the SVG request, which is used as passed
        // in, with no disk cache strategy set here.
        if (mediaUrl.contains("svg")) {
            fullRequestSVG
                .load(mediaUrl)
                .into(linkViewHolder.previewImageView)
        } else {
            fullRequest
                .load(mediaUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(linkViewHolder.previewImageView)
        }
    } else {
        // An empty or missing URL shows the bundled app bar drawable instead, so a recycled row
        // never keeps an old preview.
        fullRequest
            .load(R.drawable.appbar_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(linkViewHolder.previewImageView)
    }

    val data = linkViewHolder.link!!.dataUrl
    val match = Regex("x-data://(?:[a-z]{2}\\.)?dbpedia\\.org/resource/(.*)", RegexOption.IGNORE_CASE).find(data)
    val title =
        (if (match == null) data.replace("x-data://", "") else match.groups[1]?.value)
            ?: context.getString(R.string.unknown_name)
    linkViewHolder.titleView.text = title

    val definition = Html.fromHtml(linkViewHolder.link!!.definition)

    linkViewHolder.definitionView.text = definition

    linkViewHolder.titleView.textSize = StaticData.fontSize.toFloat()
    // The definition is 80% of the title size, so a font size of 20 gives 16.0.
    linkViewHolder.definitionView.textSize = (StaticData.fontSize.toInt() * 0.80).toFloat()
}
