package app.util

/** Asks the detail screen to show its ads; [message] carries the ad keywords or a log note. */
data class AdsShowEvent(val message: String)
