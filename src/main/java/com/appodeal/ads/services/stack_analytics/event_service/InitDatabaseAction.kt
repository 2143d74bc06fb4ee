/*
 * Installs a schema-0 helper in eventStore.extra. If the store reports no open database, it opens
 * the helper's writable database with write-ahead logging and places it in eventStore.target.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import analytics.task.EventTaskRunner
import logging.AppLogger

internal class InitDatabaseAction(
    private val eventStore: EventTaskRunner,
    private val context: Context,
) {

    suspend operator fun invoke() {
        eventStore.extra = EventDatabaseHelper(context, 0)

        if (!eventStore.isDatabaseOpen()) {
            val db = (eventStore.extra as EventDatabaseHelper?)?.writableDatabase
            if (db != null) {
                db.enableWriteAheadLogging()
                AppLogger.log("Event", "SQLiteEventStore")
            }
            eventStore.target = db
        }
    }
}
