/*
 * Reads serialized events from the 'events' table, sends them in one request and deletes the sent
 * rows on success. reportAsync runs its hook and then sendPendingEvents on the IO scope. The
 * reporting flag stays set from that check until the request's success or failure handler clears
 * it, or an early exit does. A successful send calls reportAsync again, so a backlog drains one
 * batch of batchSize rows at a time. flushPending lets one batch smaller than batchSize go out.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import analytics.task.EventTaskRunner
import com.appodeal.ads.modules.common.internal.data.DeviceData
import com.appodeal.ads.services.stack_analytics.AnalyticsRequestImpl
import logging.AppLogger
import provider.DataProvider
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Flushes stored events to the backend in batches when the device is connected.
 * Safe to call from threads; skips sending if already reporting.
 */
internal class EventReporter(
    val context: Context,
    val eventStore: EventTaskRunner,
    val dataProvider: DataProvider,
    val apiKey: String?,
    val batchSize: Long,
    val delayMillis: Long,
) {
    val scope = CoroutineScope(Dispatchers.IO)
    var reportJob: Job? = null
    /**
     * Held true from a successful check in reportAsync until the send ends or stops early; a
     * second caller during that time returns at once.
     */
    val reporting = AtomicBoolean(false)
    val flushPending = AtomicBoolean(false)

    fun reportAsync(preExecute: suspend () -> Unit) {
        AppLogger.log("Event", "report")
        scope.launch {
            preExecute()
            if (!reporting.compareAndSet(false, true)) {
                return@launch
            }
            try {
                sendPendingEvents()
            } catch (e: Throwable) {
                reporting.set(false)
            }
        }
    }

    private fun sendPendingEvents() {
        if (!(dataProvider.deviceData as DeviceData).isConnected()) {
            AppLogger.log("Event", "report")
            reporting.compareAndSet(true, false)
            return
        }

        val fetchCount: Long
        // While the database is open, the count comes from the table; otherwise it comes from the
        // in-memory list that StoreEventAction fills.
        if (eventStore.isDatabaseOpen()) {
            eventStore.run()
            fetchCount = DatabaseUtils.queryNumEntries(eventStore.target as SQLiteDatabase, "events")
        } else {
            fetchCount = (eventStore.config as ArrayList<*>).size.toLong()
        }
        // && binds tighter than ||, so this stops on an empty store, or on a short batch unless
        // flushPending is set, which the check then consumes. With batchSize 20: 5 rows and no
        // flag stop here, 5 rows with the flag continue and reset it, and 25 rows continue without
        // touching the flag.
        if (fetchCount <= 0 || fetchCount < batchSize && !flushPending.compareAndSet(true, false)) {
            AppLogger.log("Event", "report")
            reporting.compareAndSet(true, false)
            return
        }

        val key = apiKey
        if (key.isNullOrEmpty()) {
            AppLogger.log("Event", "report")
            reporting.compareAndSet(true, false)
            return
        }

        // Events queued in memory are not sent here; with the database closed the batch is empty,
        // and an empty batch is not sent.
        val batch = if (eventStore.isDatabaseOpen()) {
            eventStore.run()
            readStoredEvents()
        } else {
            emptyList()
        }

        if (batch.isEmpty()) {
            reporting.compareAndSet(true, false)
            return
        }
        AppLogger.log("Event", "report")
        // The request runs as its own coroutine, so this method returns while reporting is still
        // set.
        reportJob = scope.launch {
            val request = AnalyticsRequestImpl(key, dataProvider).send(context, batch)

            request.onSuccess {
                AppLogger.log("Event", "request")
                val ids = ArrayList<Any>()
                for (evt in batch) {
                    ids.add(evt.eventId)
                }
                if (ids.isNotEmpty()) {
                    val store = eventStore.target as SQLiteDatabase?
                    val deleted = if (!eventStore.isDatabaseOpen() || store == null) {
                        -1
                    } else {
                        // Deletes exactly the ids that were sent; for example, ids 9, 8 and 7 give
                        // the clause id in (9,8,7).
                        store.delete("events", "id in (" + ids.joinToString(",") + ")", null)
                    }
                    AppLogger.log("Event", "SQLiteEventStore")
                }
                reporting.compareAndSet(true, false)
                // Starts the next round, so rows still in the table are sent without waiting for
                // another caller.
                reportAsync {}
            }.onFailure {
                AppLogger.log("Event", "request")
                reporting.compareAndSet(true, false)
            }
        }

        AppLogger.log("Event", "request")
    }

    private fun readStoredEvents(): List<RequestEvent> {
        val rows = ArrayList<HashMap<String, Any?>>()
        // An error while reading ends the loop early and keeps the rows read so far.
        try {
            val store = eventStore.target as SQLiteDatabase?
            if (eventStore.isDatabaseOpen() && store != null) {
                // Takes the newest rows first, at most batchSize of them; the first two columns
                // must be the id and the blob, as read below.
                val cursor = store.query(
                    "events",
                    eventStore.source as Array<String>,
                    null,
                    null,
                    null,
                    null,
                    "id DESC LIMIT $batchSize"
                )
                cursor?.use { c ->
                    c.moveToFirst()
                    while (!c.isAfterLast) {
                        val row = HashMap<String, Any?>()
                        row["id"] = c.getLong(0)
                        row["data"] = readPayload(c.getBlob(1))
                        rows.add(row)
                        c.moveToNext()
                    }
                }
            }
        } catch (ignored: Throwable) {
        }

        val events = ArrayList<RequestEvent>()
        for (row in rows) {
            val id = row["id"] as Long?
            if (id == null) {
                AppLogger.log("Event", "SQLiteEventStore")
                continue
            }
            // readPayload always returns a map, so unreadable blobs still join the batch as empty
            // payloads.
            val payload = row["data"] as? Map<*, *> ?: continue
            events.add(RequestEvent(id, MapPayload(payload)))
        }
        return events
    }

    @Suppress("UNCHECKED_CAST")
    private fun readPayload(blob: ByteArray): Map<out Any?, Any?> {
        // Uses Java deserialization on the blob; a value that isn't a Map, or any error, yields an
        // empty map.
        return try {
            ObjectInputStream(ByteArrayInputStream(blob)).use { ois ->
                ois.readObject() as? Map<*, *> ?: emptyMap<Any?, Any?>()
            }
        } catch (t: Throwable) {
            emptyMap<Any?, Any?>()
        }
    }
}
