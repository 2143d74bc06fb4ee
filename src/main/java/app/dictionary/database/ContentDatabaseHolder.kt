package app.dictionary.database

import app.init.AppBootstrap

/**
 * Gives RepoItems the dictionary database: the application's singleton, opened on first use.
 */
object ContentDatabaseHolder {
    @JvmField
    val factory: () -> DictionaryDatabase = {
        AppBootstrap.getDatabase(AppBootstrap.appContext).apply { openDatabase() }
    }
}
