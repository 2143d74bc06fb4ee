package app.dictionary.database

/**
 * A favourite term, kept by language and URL so it can be found again in a new database file.
 */
class FavoriteItem(
    var lang: Int = 0,
    var url: String? = null,
)
