/*
 * Opens the SQLite file for stored analytics events and creates one of two table layouts, chosen
 * by schema. Schema 0 gives the 'events' table of id and serialized blob, and any other value
 * gives tracker_event. Schema 1 selects BMAnalytics.db, and every other value selects
 * stack_analytics.sqlite. The version passed to the base class is fixed at 1, so upgrade only runs
 * for a file stored under another version. It then drops the table and rebuilds it, losing its
 * rows.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import logging.AppLogger

internal class EventDatabaseHelper(
    context: Context,
    val schema: Int,
) : SQLiteOpenHelper(
    context,
    if (schema == 1) "BMAnalytics.db" else "stack_analytics.sqlite",
    null,
    1,
) {

    override fun onCreate(database: SQLiteDatabase) {
        when (schema) {
            0 -> {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS 'events' (id INTEGER PRIMARY KEY, data BLOB)",
                )
            }

            else -> {
                database.execSQL(
                    // @formatter:off
                    "CREATE TABLE tracker_event (" +
                        "id TEXT," +
                        "timestamp INTEGER," +
                        "context TEXT," +
                        "name TEXT," +
                        "dimensions TEXT," +
                        "metrics TEXT," +
                        "is_reserved INTEGER DEFAULT 0)"
                    // @formatter:on
                )
            }
        }
    }

    /**
     * Schema 1 takes the drop-and-rebuild path; other schemas keep the base behaviour, which
     * throws an SQLiteException instead of opening the file.
     */
    override fun onDowngrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (schema) {
            1 -> onUpgrade(database, oldVersion, newVersion)
            else -> super.onDowngrade(database, oldVersion, newVersion)
        }
    }

    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (schema) {
            0 -> {
                AppLogger.log("Event", "Store")
                database.execSQL("DROP TABLE IF EXISTS 'events'")
                onCreate(database)
            }

            else -> {
                database.execSQL("DROP TABLE IF EXISTS tracker_event")
                onCreate(database)
            }
        }
    }
}
