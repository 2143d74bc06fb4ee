package app.dictionary.database

/**
 * The lists that can be exported and imported; value names the list in the file name
 * ("<name>-<value>.json") and in the saved state.
 */
enum class ExportType(val value: String) {
    FAVORITES("favorites"),
    HISTORY("history"),
    WATCH_LATER("watch_later");

    companion object {
        /**
         * The type with this value; an unknown value gives HISTORY.
         */
        @JvmStatic
        fun fromValue(value: String?): ExportType = values().firstOrNull { it.value == value } ?: HISTORY
    }
}
