package events

/** Tells the list screen that ads may be shown now. */
class ShowAdsEvent
