package app.dictionary.database

import app.init.AppBootstrap

/**
 * Gives RepoItems the dictionary database: the application's singleton, opened on first use.
 */
object ContentDatabaseHolder {
    @JvmField
    val factory: () -> DictionaryDatabase = {
        AppBootstrap.getSingleton(AppBootstrap.appContext).apply { openDatabase() }
    }
}
