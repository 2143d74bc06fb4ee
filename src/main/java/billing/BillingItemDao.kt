/*
 * Stores and observes the single premium row of the AdsConfig table. Every insert targets id 1 and
 * replaces any earlier row. premiumInfo re-runs its query whenever Room's invalidation tracker
 * reports that the table changed.
 */
package billing

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/**
 * The premium row (AdsConfig).
 */
class BillingItemDao(val db: RoomDatabase) {

    /**
     * Removing the row makes premiumInfo emit null again.
     */
    val deleteStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM ${AdsConfig.TABLE}"
    }

    val insertionAdapter: EntityInsertionAdapter<AdsConfig> = object : EntityInsertionAdapter<AdsConfig>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO ${AdsConfig.TABLE} (id, isPremium) VALUES (1, ?)"

        override fun bind(statement: SupportSQLiteStatement, value: AdsConfig) {
            // isPremium is stored as 1 or 0; premiumInfo reads any nonzero integer back as true.
            statement.bindLong(1, if (value.isPremium) 1L else 0L)
        }
    }

    /** Null while no premium row is stored. */
    val premiumInfo: LiveData<AdsConfig?> =
        db.invalidationTracker.createLiveData(arrayOf(AdsConfig.TABLE), false, Callable {
            db.query("SELECT isPremium FROM ${AdsConfig.TABLE} WHERE id = 1", null).use { c ->
                if (c.moveToFirst()) AdsConfig(c.getInt(0) != 0) else null
            }
        })
}
