package app.config

/**
 * Build-wide constants of the dictionary data.
 */
object BuildConstants {
    /**
     * Version of the bundled dictionary database (the `dbversion` row of its `parameters` table).
     * A local database with a lower version is copied again from the archive.
     */
    const val DATABASE_VERSION = 2

    /**
     * Number of entries the history list shows.
     */
    const val HistoryRecCount = 100
}
