/*
 * Stores locally recorded purchases and exposes them as LiveData that reloads whenever Room
 * reports that the purchase table changed. Inserts bind only data and signature, so the id value
 * comes from the database rather than from BillingRecord.id.
 */
package billing

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/**
 * Recorded purchases (BillingRecord).
 */
class PurchaseDao(val db: RoomDatabase) {

    val deleteStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM ${BillingRecord.TABLE}"
    }

    val insertionAdapter: EntityInsertionAdapter<BillingRecord> = object : EntityInsertionAdapter<BillingRecord>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO ${BillingRecord.TABLE} (data, signature) VALUES (?, ?)"

        override fun bind(statement: SupportSQLiteStatement, value: BillingRecord) {
            statement.bindString(1, value.data)
            statement.bindString(2, value.signature)
        }
    }

    val purchases: LiveData<List<BillingRecord>> =
        db.invalidationTracker.createLiveData(arrayOf(BillingRecord.TABLE), false, Callable {
            // Columns are read by position: 0 is id, 1 data, 2 signature. They are reordered to
            // fit the BillingRecord constructor's (data, signature, id).
            db.query("SELECT id, data, signature FROM ${BillingRecord.TABLE}", null).use { c ->
                val list = ArrayList<BillingRecord>()
                // An empty table yields an empty list, not null.
                while (c.moveToNext()) {
                    list.add(BillingRecord(c.getString(1), c.getString(2), c.getLong(0)))
                }
                list
            }
        })
}
