/*
 * Stateless helpers for the tracker_event SQLite table, a web bridge view, Gson and ContentValues
 * reads, and Room billing DAOs. loadUnreservedEvents and setEventsReserved each open and close
 * their own database handle and swallow errors; setEventsReserved takes its id list from
 * buildQuotedIds. hasNonNullMember guards getBooleanOr and getStringOr, and rejectIfInvalidCall
 * reports failures through fireInternalError. The billing helpers write through the DAO's database
 * and shared statement, with each write in its own transaction.
 */
package app.tracker

import billing.BillingItem
import billing.PurchaseDao
import billing.SkuDetailsDao
import billing.BillingRecord
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import app.util.CloseUtils
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.event.TrackerEvent
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Locale
import app.bridge.NativeBridgeView
import org.json.JSONObject

/**
 * Helper-функции: события трекера, web bridge, JSON и billing DAO.
 * Загружаются/помечаются события, формируется SQL обновления reserved-флага.
 */
object TrackerDatabaseUtils {

    private const val COL_ID = "id"
    private const val COL_TIMESTAMP = "timestamp"
    private const val COL_CONTEXT = "context"
    private const val COL_NAME = "name"
    private const val COL_DIMENSIONS = "dimensions"
    private const val COL_METRICS = "metrics"
    private const val COL_IS_RESERVED = "is_reserved"

    fun loadUnreservedEvents(
        helper: SQLiteOpenHelper,
        eventsCount: Int?
    ): ArrayList<TrackerEvent> {
        // The string template would turn a null count into "null", so null is kept to mean no
        // limit and every unreserved row is returned; a count of 50 gives the limit "50".
        var eventArguments: String? = "$eventsCount"
        if (eventsCount == null) {
            eventArguments = null
        }

        val IS_NOT_RESERVED_SELECTION_ARGS = arrayOf("0")
        val IS_NOT_RESERVED_SELECTION = String.format("%s = ?", COL_IS_RESERVED)

        val events = ArrayList<TrackerEvent>()
        var db: SQLiteDatabase? = null
        var cursor: Cursor? = null
        try {
            db = helper.readableDatabase
            // Rows come back newest first. The getters below read columns by position, so indexes
            // 0 to 5 must match this projection order.
            cursor = db.query(
                "tracker_event",
                arrayOf(
                    COL_ID,
                    COL_TIMESTAMP,
                    COL_CONTEXT,
                    COL_NAME,
                    COL_DIMENSIONS,
                    COL_METRICS
                ),
                IS_NOT_RESERVED_SELECTION,
                IS_NOT_RESERVED_SELECTION_ARGS,
                null,
                null,
                String.format("%s DESC", COL_TIMESTAMP),
                eventArguments
            )

            // A row with invalid or null JSON text, or a failing read, is skipped and the loop
            // goes on.
            while (cursor!!.moveToNext()) {
                try {
                    val id = cursor.getString(0)
                    val timestampMillis = cursor.getLong(1)
                    val context = cursor.getString(2)
                    val name = cursor.getString(3)
                    val dimensionsJson = cursor.getString(4)

                    try {
                        val metricsJson = cursor.getString(5)
                        events.add(
                            TrackerEvent(
                                id,
                                timestampMillis,
                                context,
                                name,
                                JSONObject(dimensionsJson),
                                JSONObject(metricsJson)
                            )
                        )
                    } catch (ignore: Throwable) {
                        // malformed JSON
                    }
                } catch (ignore: Throwable) {
                    // skip row
                }
            }
        } catch (thr: Throwable) {
            // ignore
        } finally {
            // Any failure while opening or querying is swallowed, so the caller gets the events
            // read so far, possibly none.
            CloseUtils.closeQuietly(cursor)
            CloseUtils.closeQuietly(db)
        }

        return events
    }

    /**
     * With a non-empty exceptList only the rows with those ids are set; otherwise every row is
     * set. For reserved=true and ids a1, b2 the SQL is UPDATE tracker_event SET is_reserved=1
     * WHERE id IN ('a1','b2'). Errors are swallowed.
     */
    fun setEventsReserved(
        helper: SQLiteOpenHelper,
        reserved: Boolean,
        exceptList: List<TrackerEvent>?
    ) {
        var db: SQLiteDatabase? = null
        try {
            db = helper.writableDatabase

            val reservedInt = if (reserved) 1 else 0
            var sql = String.format(
                Locale.ENGLISH,
                "UPDATE %s SET %s=%d",
                "tracker_event", COL_IS_RESERVED, reservedInt
            )

            if (exceptList != null && exceptList.size > 0) {
                sql += String.format(
                    " WHERE %s IN (%s)",
                    COL_ID, TextUtils.join(",", buildQuotedIds(exceptList))
                )
            }

            db.execSQL(sql)
        } catch (thr: Throwable) {
            // ignore
        } finally {
            CloseUtils.closeQuietly(db)
        }
    }

    /**
     * Sends the error event to the page through its script; a null view makes this a no-op.
     */
    fun fireInternalError(homeWebView: NativeBridgeView?) {
        if (homeWebView != null) {
            homeWebView.evaluateScript("nativeStorage.fireErrorEvent('internal error');")
        }
    }

    /**
     * Returns true, after firing the error event, when the view is null, destroyed or has no
     * context, or when any argument is null or empty. With no args only the view is checked.
     */
    fun rejectIfInvalidCall(
        homeWebView: NativeBridgeView?,
        vararg args: String?
    ): Boolean {
        if (homeWebView == null || homeWebView.isDestroyed || homeWebView.context == null) {
            fireInternalError(homeWebView)
            return true
        }

        for (arg in args) {
            if (TextUtils.isEmpty(arg)) {
                fireInternalError(homeWebView)
                return true
            }
        }

        return false
    }

    fun buildQuotedIds(exceptList: List<TrackerEvent>): Array<String?> {
        val idList = arrayOfNulls<String>(exceptList.size)
        for (i in exceptList.indices) {
            idList[i] = "'" + exceptList[i].id + '\''
        }
        return idList
    }

    /**
     * A null handler gives null; otherwise the result is a dynamic proxy in this object's class
     * loader that implements only clz, which must be an interface for newProxyInstance to succeed.
     */
    fun <T> createProxy(clz: Class<T>, handler: InvocationHandler?): T? {
        if (null == handler) return null
        val obj = Proxy.newProxyInstance(
            TrackerDatabaseUtils::class.java.classLoader,
            arrayOf(clz), handler
        )
        return clz.cast(obj)
    }

    /**
     * Returns def unless hasNonNullMember finds a non-null value under key; getStringOr below
     * follows the same rule.
     */
    fun getBooleanOr(json: JsonObject?, key: String?, def: Boolean): Boolean {
        return if (hasNonNullMember(key, json)) {
            json!!.asJsonObject[key].asBoolean
        } else def
    }

    fun getStringOr(json: JsonElement?, key: String?, def: String?): String? {
        return if (hasNonNullMember(key, json)) {
            json!!.asJsonObject[key].asString
        } else def
    }

    /**
     * A missing or null value gives false, and a Boolean is returned as is. Text is true for
     * "true" in any case or for "1", and a number is true for any non-zero value. So "1" and 2
     * give true, while "yes" and 0 give false.
     */
    fun getBooleanValue(name: String, values: ContentValues): Boolean {
        val rawValue = values[name] ?: return false

        return try {
            (rawValue as Boolean?)!!
        } catch (ignored: ClassCastException) {
            if (rawValue is CharSequence) {
                rawValue.toString().toBoolean() || "1" == rawValue
            } else if (rawValue is Number) {
                rawValue.toInt() != 0
            } else {
                false
            }
        }
    }

    /**
     * True only when json is an object holding key with a value other than JSON null.
     */
    fun hasNonNullMember(name: String?, json: JsonElement?): Boolean {
        if (json == null) return false
        if (json.isJsonNull) return false
        if (!json.isJsonObject) return false

        val jsonObject = json.asJsonObject
        if (!jsonObject.has(name)) return false
        if (jsonObject[name] == null) return false
        return !jsonObject[name].isJsonNull
    }

    /**
     * Each purchase gets its own transaction, so an exception stops the loop with earlier
     * purchases already committed and the failing one rolled back.
     */
    fun insertPurchases(billingRecordDao: PurchaseDao, purchases: ArrayList<Purchase>) {
        for (purchase in purchases) {
            val item = BillingRecord(purchase)

            val db: RoomDatabase = billingRecordDao.db
            db.assertNotSuspendingTransaction()
            db.beginTransaction()
            try {
                billingRecordDao.insertionAdapter.insert(item)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * Keeps the isOnDatabase flag of an existing row for the sku, or uses true for a new sku. The
     * last field is skuDetail's toString text without its first 12 characters.
     */
    fun saveSkuDetails(dao: SkuDetailsDao, skuDetail: SkuDetails) {
        val sku = skuDetail.getSku()
        val existing = dao.getBySku(sku)
        val isOnDatabase = existing?.isOnDatabase ?: true
        val jsonString = skuDetail.toString().substring(12)
        dao.insert(
            BillingItem(
                isOnDatabase,
                skuDetail.getSku(),
                skuDetail.getType(),
                skuDetail.getPrice(),
                skuDetail.getTitle(),
                skuDetail.getDescription(),
                jsonString
            )
        )
    }

    /**
     * An existing sku is updated through the DAO's shared statement, binding the flag as 1 or 0
     * and then the sku. A missing sku gets a new row with only the sku and the flag set.
     */
    fun updateSkuFlag(dao: SkuDetailsDao, sku: String, isOnDatabase: Boolean) {
        val existing = dao.getBySku(sku)
        if (existing != null) {
            val db = dao.db as RoomDatabase
            db.assertNotSuspendingTransaction()
            val updateStmt = (dao.updateStatement as SharedSQLiteStatement).acquire()
            updateStmt.bindLong(1, (if (isOnDatabase) 1 else 0).toLong())
            if (sku == null) updateStmt.bindNull(2) else updateStmt.bindString(2, sku)

            // The transaction commits only after the update succeeds, and the statement is
            // released in finally so the DAO gets it back even on failure.
            db.beginTransaction()
            try {
                updateStmt.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                (dao.updateStatement as SharedSQLiteStatement).release(updateStmt)
            }
        } else {
            dao.insert(BillingItem(isOnDatabase, sku, null, null, null, null, null))
        }
    }

    /**
     * A zero delay still queues r, so it runs on a later main-looper pass even when called from
     * the main thread; a null r throws at !!.
     */
    fun runOnMainThread(r: Runnable?) {
        Handler(Looper.getMainLooper()).postDelayed(r!!, 0L)
    }
}
