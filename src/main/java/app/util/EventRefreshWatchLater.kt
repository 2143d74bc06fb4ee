/*
 * A data class holding one url string, empty by default.
 */
package app.util

data class EventRefreshWatchLater @JvmOverloads constructor(val url: String = "")
