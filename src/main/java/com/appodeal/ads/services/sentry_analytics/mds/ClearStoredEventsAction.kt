/*
 * Removes all stored events from the sender's preferences, writing synchronously with commit.
 */
package com.appodeal.ads.services.sentry_analytics.mds

internal class ClearStoredEventsAction(
    private val store: SentryMdsSender
) {
    fun run() {
        store.prefs.edit().remove("mds_events").commit()
    }
}
