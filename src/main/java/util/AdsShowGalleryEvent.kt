package util

/**
 * Asks the gallery screen to show its banner with these ad keywords.
 */
class AdsShowGalleryEvent(val message: String)
