package app.mainscreen

import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

/**
 * Runs the handler that continues the list screen's start once the consent step is over.
 */
internal fun continueAfterConsent(activity: ItemsListActivity, handler: () -> Any): Any = handler()
