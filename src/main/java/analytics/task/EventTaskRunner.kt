/*
 * Runs one of several jobs chosen by taskType, which each constructor sets, and keeps that job's
 * data in four untyped slots. Mode 2 queues events and writes them to the events table of the
 * SQLiteDatabase held in target. Mode 3 forwards a view-shown callback and a tracking-finished
 * callback. Mode 7 reads unreserved events, splits them into batches, marks each batch reserved
 * and queues its request. It then calls b(), which posts the Runnable in extra on the main handler
 * after intervalMs, so the flush repeats. Other constructors and the setters only fill the slots
 * that build() and buildDataProvider() read.
 */
package analytics.task

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import android.widget.Button
import app.tracker.TrackerDatabaseUtils
import app.tracking.EventStoreImpl
import com.appodeal.ads.c7_2
import com.appodeal.ads.e8
import com.appodeal.ads.modules.libs.network.HttpClient
import com.appodeal.ads.s8
import com.appodeal.ads.services.stack_analytics.event_service.a_2
import com.appodeal.ads.services.stack_analytics.event_service.i_2
import com.appodeal.ads.services.stack_analytics.event_service.k_2
import com.appodeal.ads.u_2
import com.appodeal.ads.utils.Log
import com.appodeal.ads.utils.m_2
import com.appodeal.ads.w5_2
import com.google.common.base.Preconditions
import common.CloseUtils
import flush.FlushRunnable
import io.bidmachine.analytics.AnalyticsConfig
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.HashMap
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.AppLogger
import net.ProxyConfig
import provider.DataProvider
import request.NetworkDispatcher
import request.RequestPayload
import tracker.TrackerEvent

class EventTaskRunner : m_2 {
    // Mode of this runner; decides what a() and b() do
    var taskType = 0

    /**
     * config, source, target and extra change meaning with taskType, and every reader casts them,
     * so a slot read in a mode that stored a different type throws.
     */
    var config: Any? = null
    var source: Any? = null
    var target: Any? = null
    var extra: Any? = null

    /**
     * Leaves all four slots null for the caller or the builder setters to fill.
     */
    constructor(taskType: Int) {
        this.taskType = taskType
    }

    constructor(taskType: Int, config: Any?, source: Any?, target: Any?, extra: Any?) {
        this.taskType = taskType
        this.config = config
        this.source = source
        this.target = target
        this.extra = extra
    }

    /**
     * Mode 6: config and target are lists and source is a map. extra stays null, yet
     * buildDataProvider casts it to Context.
     */
    constructor() {
        taskType = 6
        config = LinkedList<Any?>()
        source = HashMap<Any?, Any?>()
        target = LinkedList<Any?>()
    }

    // Send-to-backend mode — sends stored events to the analytics backend in batches.
    constructor(config: AnalyticsConfig, eventStore: EventStoreImpl) {
        // config must be an AnalyticsConfig and source the EventStoreImpl that flushIfReady reads.
        // target gets a new EventStoreImpl built from it, which receives the outcome of each
        // request. extra is the FlushRunnable that b() posts, and a second FlushRunnable goes to
        // CloseUtils.runAsync right away.
        taskType = 7
        this.config = config
        this.source = eventStore
        this.target = EventStoreImpl(eventStore)
        this.extra = FlushRunnable(this, 0)
        CloseUtils.runAsync(FlushRunnable(this, 1))
    }

    // Event store mode — queues events and writes them to the "events" table.
    @Suppress("UNCHECKED_CAST")
    constructor(context: Context) {
        taskType = 2
        config = ArrayList<Any>()
        // insertEvent fills only the data column of these two names.
        source = arrayOf(
            "id",
            "data"
        )
        // Runs the library's suspend block for this store on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch(
            block = k_2(this, context, null) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * owner is ignored, and mode 8 takes the else branches of a() and b().
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(owner: Any?) : this(8)

    // Visibility tracking mode — forwards view shown and tracking finished callbacks.
    @Suppress("unused")
    constructor(
        session: e8,
        proxy: c7_2,
        networkConfig: s8,
        adData: w5_2
    ) {
        // a() and b() read all four slots in this mode, so each one must be set as shown.
        taskType = 3
        extra = session
        config = proxy
        source = networkConfig
        target = adData
    }

    // Holds an HTTP request: method, url, body and headers
    @Suppress("unused")
    constructor(method: HttpClient.Method, url: String, body: ByteArray?, headers: Map<*, *>) {
        taskType = 1
        config = method
        source = url
        target = body
        extra = headers
    }

    override fun a() {
        when (taskType) {
            2 -> {
                // The size and open checks run outside the lock. Inserting and clearing share one
                // lock on this runner, so the list is cleared only after every queued event has
                // gone through insertEvent.
                if (isDatabaseOpen() && ((config as ArrayList<*>).size > 0)) {
                    synchronized(this) {
                        for (event in config as ArrayList<i_2>) {
                            // insertEvent checks isDatabaseOpen again for each event, and the list
                            // is cleared whether or not each insert wrote a row.
                            insertEvent(event)
                        }
                        (config as ArrayList<*>).clear()
                    }
                }
            }
            3 -> {
                Log.debug((extra as e8).d, "VisibilityTracker", "onViewShown")
                (config as c7_2).c_3.A(source as s8,
                    target as w5_2, null)
            }
            else -> {
                // Flush events to backend when batch is ready or interval expires
                flushIfReady(0)
            }
        }
    }

    /**
     * minCount is the minimum count: with 0, any non-empty read sends. At most
     * eventBatchMaxSize events are read. Any Throwable is swallowed, and b() still schedules the
     * next flush.
     */
    fun flushIfReady(minCount: Int) {
        try {
            val eventStore = source as EventStoreImpl
            // The helper comes from the store's delegate, so that delegate must be a
            // SQLiteOpenHelper or the cast throws and the catch only reschedules.
            val events = TrackerDatabaseUtils.retrieveAndMarkUnreserved(
                eventStore.delegate as SQLiteOpenHelper,
                (config as AnalyticsConfig).eventBatchMaxSize
            )

            val unreservedCount = events.size

            // With minCount 0 and 3 events read, 3 > 0 and 3 >= 0, so the events are sent. With 0
            // events, nothing is sent and b() only schedules the next try.
            if (unreservedCount > 0 && unreservedCount >= minCount) {
                sendBatches(events)
            } else {
                b()
            }
        } catch (ignored: Throwable) {
            b()
        }
    }

    /**
     * Splits events into consecutive sublists of at most eventBatchMaxSize and queues one request
     * per sublist. It calls b() once at the end to schedule the next flush.
     */
    fun sendBatches(events: ArrayList<*>) {
        val batchSize = (config as AnalyticsConfig).eventBatchMaxSize
        val eventBatches: MutableList<List<*>> = ArrayList()
        val totalEvents = events.size
        var fromIndex = 0
        while (fromIndex < totalEvents) {
            // For 250 events and a batch size of 100, this gives [0,100), [100,200) and [200,250),
            // because min caps the last range at totalEvents.
            val toIndex: Int = Math.min(fromIndex + batchSize, totalEvents)
            // subList returns a view backed by events, so events must not change in size while the
            // batches are in use.
            eventBatches.add(events.subList(fromIndex, toIndex))
            fromIndex += batchSize
        }
        for (batch in eventBatches) {
            // The batch is marked reserved before its request is queued. The same EventStoreImpl
            // in target gets both the success and the error callbacks.
            TrackerDatabaseUtils.setReserved(
                (source as EventStoreImpl).delegate as SQLiteOpenHelper, true, batch
            )
            val payload = RequestPayload(
                (config as AnalyticsConfig).requestUrl, batch
            ).apply {
                this.resultListener = this@EventTaskRunner.target as EventStoreImpl
                this.errorListener = this@EventTaskRunner.target as EventStoreImpl
            }
            NetworkDispatcher.executor.execute(u_2(payload))
        }
        // Runs after every batch has been queued, so the next flush is scheduled only once per
        // call.
        b()
    }

    /**
     * Serializes the map held in the event's a field and stores it in the data column. If target
     * is not an open database, nothing is written, but the log line is written either way.
     */
    fun insertEvent(event: i_2) {
        var id: Long = -1

        if (isDatabaseOpen()) {
            val byteArray = serializeMapToByteArray((event as a_2).a)

            val contentValues = ContentValues(1)
            contentValues.put("data", byteArray)
            // A null target gives -1L, and so does SQLiteDatabase.insert when the insert fails.
            id = (target as SQLiteDatabase?)?.insert("events", null, contentValues) ?: -1L
        }
        AppLogger.log("Event", "SQLiteEventStore")
    }

    // Returns an empty array when the payload cannot be serialized
    private fun serializeMapToByteArray(map: Any?): ByteArray {
        var stream: OutputStream? = null
        try {
            // Using ByteArrayOutputStream and ObjectOutputStream for serialization
            val byteArrayOutputStream = ByteArrayOutputStream()
            stream = byteArrayOutputStream
            // stream always points at the outermost stream built so far, so the catch closes the
            // ObjectOutputStream once it exists.
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            stream = objectOutputStream

            // Write the map object to the output stream
            objectOutputStream.writeObject(map)
            val bytes = byteArrayOutputStream.toByteArray()
            try {
                objectOutputStream.close()
            } catch (ignored: Throwable) {
            }
            return bytes
        } catch (e: Throwable) {
            try {
                stream?.close()
            } catch (ignored: Throwable) {
            }
            // insertEvent still inserts a row in this case, with an empty data value.
            return ByteArray(0)
        }
    }

    /**
     * target must be a SQLiteDatabase or null. Null counts as closed.
     */
    fun isDatabaseOpen(): Boolean {
        return target != null && (target as SQLiteDatabase).isOpen
    }

    // Inserts a tracker event. Returns false if the insert failed.
    @Suppress("unused")
    fun insertTrackerEvent(event: TrackerEvent): Boolean {
        // Returns false when the insert fails or something throws. The database is closed on
        // every path.
        val helper: SQLiteOpenHelper = (source as EventStoreImpl).delegate as SQLiteOpenHelper
        var db: SQLiteDatabase? = null
        try {
            db = helper.writableDatabase
            val cv = ContentValues()
            cv.put("id", event.id)
            cv.put("timestamp", event.timestamp)
            cv.put("context", event.context)
            cv.put("name", event.name)
            // dimensions and metrics are stored as their toString() text.
            cv.put("dimensions", event.dimensions.toString())
            cv.put("metrics", event.metrics.toString())
            if (db.insert("tracker_event", null, cv) == -1L) {
                CloseUtils.close(db)
                return false
            }
        } catch (ignored: Throwable) {
            CloseUtils.close(db)
            return false
        }
        CloseUtils.close(db)
        return true
    }

    @Suppress("unused")
    fun build(): ProxyConfig {
        // proxyAddress, targetAddress, authToken and requestId fill config, source, target and
        // extra. They reach ProxyConfig in that order, and any slot left unset is passed as null.
        return ProxyConfig(
            config as SocketAddress?,
            source as InetSocketAddress?,
            target as String?,
            extra as String?
        )
    }

    /**
     * target and config must be lists and source must be a HashMap, matching what the no-argument
     * constructor creates. Any other type throws on the cast.
     */
    fun buildDataProvider(button: Button): DataProvider {
        return DataProvider(
            extra as Context,
            target as List<*>,
            button,
            config as List<*>,
            source as HashMap<*, *>
        )
    }

    /**
     * Mode 3 reports that tracking finished. Every other mode schedules the Runnable in extra on
     * CloseUtils.mainHandler after intervalMs.
     */
    override fun b() {
        when (taskType) {
            3 -> {
                Log.debug((extra as e8).d, "VisibilityTracker", "onViewTrackingFinished")
                (config as c7_2).c_3.y(source as s8,
                    target as w5_2, null)
            }
            else -> {
                val runnable = extra as Runnable
                val delayMs: Long = (config as AnalyticsConfig).intervalMs
                val mainHandler = CloseUtils.mainHandler
                // Removing earlier posts of the same runnable first leaves at most one flush
                // pending, however often b() is called.
                mainHandler.removeCallbacks(runnable)
                // It runs at once only when the interval is zero and the caller is already on the
                // main looper. For example, intervalMs 5000 always posts with a 5 s delay, even
                // from the main thread.
                if ((delayMs == 0L) && (Looper.myLooper() == mainHandler.looper)) {
                    runnable.run()
                } else {
                    mainHandler.postDelayed(runnable, delayMs)
                }
            }
        }
    }

    @Suppress("unused")
    fun requestId(requestId: String?) {
        extra = requestId
    }

    @Suppress("unused")
    fun proxyAddress(address: InetSocketAddress) {
        // checkNotNull throws NullPointerException with the given message when address is null.
        // The same holds for targetAddress below.
        config = Preconditions.checkNotNull(address, "proxyAddress")
    }

    @Suppress("unused")
    fun targetAddress(address: InetSocketAddress) {
        source = Preconditions.checkNotNull(address, "targetAddress")
    }

    @Suppress("unused")
    fun authToken(authToken: String?) {
        target = authToken
    }
}
