package events

/** The watch-later list changed: one event class, posted by the list rows. */
typealias RefreshWatchLaterEvent = app.util.EventRefreshWatchLater
