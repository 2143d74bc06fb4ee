package app.ui.titlelist

/** The term list adapter; one class, written as itemlist.ItemsAdapter. */
typealias TitleListAdapter = itemlist.ItemsAdapter
