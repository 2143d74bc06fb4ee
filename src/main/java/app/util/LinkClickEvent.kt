package app.util

/** A link in the detail page was clicked; the screen shows its preview. */
data class LinkClickEvent(val url: String)
