package app.ui.titlelist

/** The term list adapter. */
typealias TitleListAdapter = itemlist.ItemsAdapter
