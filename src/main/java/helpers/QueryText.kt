package helpers

/** The search box's debounce: the text reaches the handler 300 ms after the last change. */
typealias QueryTextHandler = app.misc.SearchDebouncer

typealias QueryTextListener = app.misc.SearchQueryListener
