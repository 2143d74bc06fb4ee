/*
 * Room database with tables for BillingItem, BillingRecord and AdsConfig, at schema version 1 with
 * no schema export, using AppBootstrap for type conversion and offering one abstract accessor per
 * DAO.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import billing.AdsConfig
import billing.BillingItem
import billing.BillingItemDao
import billing.BillingRecord
import billing.PurchaseDao
import billing.SkuDetailsDao

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import app.init.AppBootstrap

@Database(entities = [BillingItem::class, BillingRecord::class, AdsConfig::class], version = 1, exportSchema = false)
@TypeConverters(AppBootstrap::class)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun billingItemDao(): BillingItemDao
    abstract fun billingRecordDao(): PurchaseDao
    abstract fun billingEntryDao(): SkuDetailsDao

    companion object {
        @Volatile
        var instance: LocalBillingDb? = null
    }
}
