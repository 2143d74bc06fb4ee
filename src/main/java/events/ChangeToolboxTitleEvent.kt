package events

/** Asks the list screen to refresh its toolbar title; a non-empty titleText replaces the mode name. */
class ChangeToolboxTitleEvent @JvmOverloads constructor(val titleText: String? = null)
