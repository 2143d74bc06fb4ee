/*
 * Keeps the local product table. It can insert or replace whole products, look one up by sku, set
 * a product's purchasable flag, and observe the in-app products as LiveData that is re-queried
 * whenever Room reports a table change. Both selects use COLUMNS and the shared read helper, so
 * the column order in COLUMNS, the insert bind and read must stay in step.
 */
package billing

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/**
 * Products (BillingItem) as stored locally: whether each can still be bought.
 */
class SkuDetailsDao(val db: RoomDatabase) {

    /** Binds 1 = the flag (0 or 1), 2 = the sku. */
    val updateStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String =
            "UPDATE ${BillingItem.TABLE} SET canPurchase = ? WHERE sku = ?"
    }

    private val insertionAdapter: EntityInsertionAdapter<BillingItem> = object : EntityInsertionAdapter<BillingItem>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO ${BillingItem.TABLE} " +
                "(sku, canPurchase, type, price, title, description, originalJson) VALUES (?, ?, ?, ?, ?, ?, ?)"

        // Bind positions follow the INSERT column list; isOnDatabase is written to canPurchase as
        // 1 or 0.
        override fun bind(statement: SupportSQLiteStatement, value: BillingItem) {
            statement.bindString(1, value.sku)
            statement.bindLong(2, if (value.isOnDatabase) 1L else 0L)
            bindOrNull(statement, 3, value.type)
            bindOrNull(statement, 4, value.price)
            bindOrNull(statement, 5, value.title)
            bindOrNull(statement, 6, value.description)
            bindOrNull(statement, 7, value.originalJson)
        }
    }

    val inAppSkuDetails: LiveData<List<BillingItem>> =
        db.invalidationTracker.createLiveData(arrayOf(BillingItem.TABLE), false, Callable {
            // Only rows whose type is exactly "inapp" are listed; rows of other types stay stored
            // but are not observed here.
            db.query("SELECT $COLUMNS FROM ${BillingItem.TABLE} WHERE type = ?", arrayOf<Any?>("inapp")).use { c ->
                val list = ArrayList<BillingItem>()
                while (c.moveToNext()) list.add(read(c))
                list
            }
        })

    /**
     * Runs synchronously on the calling thread and returns the first matching row, or null when no
     * product has that sku.
     */
    fun getBySku(sku: String): BillingItem? {
        db.query("SELECT $COLUMNS FROM ${BillingItem.TABLE} WHERE sku = ?", arrayOf<Any?>(sku)).use { c ->
            return if (c.moveToFirst()) read(c) else null
        }
    }

    fun insert(item: BillingItem) {
        // Refuses to run inside a suspending transaction. If the insert throws, endTransaction
        // without setTransactionSuccessful rolls it back.
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            insertionAdapter.insert(item)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun updateCanPurchase(sku: String, canPurchase: Boolean) {
        // The shared statement is released in finally, so it returns for reuse even when the
        // update throws.
        val statement = updateStatement.acquire()
        statement.bindLong(1, if (canPurchase) 1L else 0L)
        statement.bindString(2, sku)
        db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            updateStatement.release(statement)
        }
    }

    private companion object {
        const val COLUMNS = "sku, canPurchase, type, price, title, description, originalJson"

        fun bindOrNull(statement: SupportSQLiteStatement, index: Int, value: String?) {
            if (value == null) statement.bindNull(index) else statement.bindString(index, value)
        }

        /**
         * Maps positions as COLUMNS orders them: 0 is sku, 1 is canPurchase (nonzero means true),
         * and 2 to 6 are the nullable text fields.
         */
        fun read(c: Cursor) = BillingItem(
            c.getInt(1) != 0, c.getString(0), c.getString(2), c.getString(3),
            c.getString(4), c.getString(5), c.getString(6)
        )
    }
}
