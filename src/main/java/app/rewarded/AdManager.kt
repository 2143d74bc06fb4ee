package app.rewarded

/**
 * The detail screen's handle on its ads; the ads themselves go through AdsManager.
 */
class AdManager
