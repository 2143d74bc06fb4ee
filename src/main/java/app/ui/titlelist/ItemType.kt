package app.ui.titlelist

/** The kinds of rows in the term list; [id] is the RecyclerView view type. */
enum class ItemType(val id: Int) {
    TITLE(TitleViewHolder.ITEM_TYPE),
    TITLE_WITH_PREVIEW(TitleWithPreviewViewHolder.ITEM_TYPE),
    WATCH_LATER(WatchListViewHolder.ITEM_TYPE),
}
