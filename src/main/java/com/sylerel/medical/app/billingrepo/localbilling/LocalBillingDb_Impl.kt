/*
 * Builds the Room database for the billing tables by hand. createOpenHelper wires a
 * SupportSQLiteOpenHelper whose callback creates three tables from plain SQL, drops and recreates
 * them on any version change, and on open stores the database and starts the invalidation tracker.
 * The three DAOs are created lazily on first access and then reused. TABLES names the same three
 * tables for dropping, clearing and invalidation tracking, so a new table has to be added to both
 * TABLES and CREATE.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import billing.AdsConfig
import billing.BillingItem
import billing.BillingItemDao
import billing.BillingRecord
import billing.PurchaseDao
import billing.SkuDetailsDao

/**
 * The database class Room.databaseBuilder looks up by name (LocalBillingDb + "_Impl"): the schema
 * in plain SQL and the DAOs.
 */
class LocalBillingDb_Impl : LocalBillingDb() {

    /**
     * Each DAO is built once, on its first request, with this database; every later call returns
     * that same instance.
     */
    private val itemDao by lazy { BillingItemDao(this) }
    private val recordDao by lazy { PurchaseDao(this) }
    private val skuDao by lazy { SkuDetailsDao(this) }

    override fun billingItemDao(): BillingItemDao = itemDao
    override fun billingRecordDao(): PurchaseDao = recordDao
    override fun billingEntryDao(): SkuDetailsDao = skuDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(VERSION) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                // The statements run in array order, and IF NOT EXISTS lets onUpgrade call this
                // again right after its drops.
                for (sql in CREATE) db.execSQL(sql)
            }

            // Like fallbackToDestructiveMigration: another version drops the tables.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                for (table in TABLES) db.execSQL("DROP TABLE IF EXISTS $table")
                onCreate(db)
            }

            // A downgrade is treated like an upgrade: the stored rows are discarded, not migrated.
            override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                onUpgrade(db, oldVersion, newVersion)
            }

            // The invalidation tracker (LiveData updates) starts on the open database; it
            // refreshes only while RoomDatabase.isOpen(), which reads mDatabase.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }
        // The helper comes from the configuration's factory under config.name; the callback's
        // VERSION decides when onUpgrade or onDowngrade runs.
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build()
        )
    }

    /**
     * The tracker watches the same three tables, so observers of any of them are notified when it
     * changes.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, *TABLES)

    /**
     * Must not run on the main thread. All deletes share one transaction; if one throws,
     * endTransaction runs without setTransactionSuccessful and none of them is kept.
     */
    override fun clearAllTables() {
        assertNotMainThread()
        beginTransaction()
        try {
            for (table in TABLES) openHelper.writableDatabase.execSQL("DELETE FROM $table")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    private companion object {
        /**
         * Raising this number erases every stored billing row on the next open, because onUpgrade
         * drops the tables.
         */
        const val VERSION = 1
        val TABLES = arrayOf(BillingItem.TABLE, BillingRecord.TABLE, AdsConfig.TABLE)
        /**
         * Billing items are keyed by sku, purchase records get autoincrement ids, and the ads
         * config row is keyed by an explicit id.
         */
        val CREATE = arrayOf(
            "CREATE TABLE IF NOT EXISTS ${BillingItem.TABLE} (sku TEXT NOT NULL PRIMARY KEY, " +
                "canPurchase INTEGER NOT NULL, type TEXT, price TEXT, title TEXT, description TEXT, originalJson TEXT)",
            "CREATE TABLE IF NOT EXISTS ${BillingRecord.TABLE} (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "data TEXT NOT NULL, signature TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS ${AdsConfig.TABLE} (id INTEGER NOT NULL PRIMARY KEY, isPremium INTEGER NOT NULL)"
        )
    }
}
