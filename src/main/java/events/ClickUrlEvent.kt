package events

/** Asks the list screen to show the detail of url in its detail container. */
class ClickUrlEvent(val url: String?)
