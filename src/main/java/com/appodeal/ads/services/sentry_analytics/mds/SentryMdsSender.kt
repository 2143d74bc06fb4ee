package com.appodeal.ads.services.sentry_analytics.mds

import android.content.Context
import com.appodeal.ads.modules.common.internal.data.DeviceData
import com.appodeal.ads.segments.SegmentsSender
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * At most this many events go into one send request.
 */
private const val EVENTS_PER_REQUEST = 2
private const val RETRY_INTERVAL = 120_000L
internal const val EVENTS_KEY = "mds_events"
/**
 * Separates events within the single stored string, so an event containing this text would read
 * back as two.
 */
internal const val EVENTS_DELIMITER = ":::"

/**
 * Stores, sends and retries sending of sentry events though MDS.
 */
internal class SentryMdsSender(
    private val context: Context,
    /**
     * Checks network availability from [DeviceData].
     */
    private val deviceData: DeviceData,
    private val endpointUrl: String,
    enableLog: Boolean
) {
    /**
     * [Job] for the [scheduleSend] fun to not send parallel requests.
     */
    private var sendEventsJob: Job? = null

    /**
     * Set of coroutine's objects responsible for sending data via MDS.
     */
    private val dispatcher by lazy(SingleThreadDispatcherProvider)
    /**
     * A supervisor job lets a failed launch leave the scope usable for later launches.
     */
    private val supervisorJob by lazy(SupervisorJobProvider)
    internal val scope by lazy {
        CoroutineScope(dispatcher + supervisorJob)
    }

    /**
     * Storage of data sent to sentry after the application is restarted or networking is breached.
     */
    internal val prefs by lazy {
        context.getSharedPreferences("mds_events", Context.MODE_PRIVATE)
    }

    fun scheduleSend() {
        // Checking that there is internet connection.
        if (!deviceData.isConnected()) {
            return
        }

        // Checking whether saved events are empty.
        val savedEvents = prefs.getString(EVENTS_KEY, null)
        if (savedEvents == null || savedEvents.isEmpty()) {
            return
        }

        // Performing request in scope of allocated thread for sending via MDS.
        val sendEventsJob = sendEventsJob
        // Only one send runs at a time, and a call made while one is active does nothing.
        if (sendEventsJob == null || sendEventsJob.isCompleted) {
            this.sendEventsJob = scope.launch {
                // Each request carries at most EVENTS_PER_REQUEST events, taken from the front of the
                // store.
                val result = SegmentsSender().send(endpointUrl, readEvents(false))
                result.onSuccess { requestedEvents ->
                    scope.launch {
                        if (requestedEvents.isEmpty()) {
                            return@launch
                        }

                        // All events are re-read, so ones stored after the request was built are
                        // kept and only the sent ones are removed.
                        val currentEvents = readEvents(true)
                        // The store is written back only when something was actually removed.
                        if (currentEvents.removeAll(requestedEvents)) {
                            prefs.edit().putString(EVENTS_KEY, currentEvents.joinToString(separator = EVENTS_DELIMITER)).commit()
                        }
                    }
                }
                result.onFailure {
                    // Waits RETRY_INTERVAL, 120 000 ms or two minutes, before calling scheduleSend
                    // again, outside this send job so that it has completed by then.
                    scope.launch {
                        delay(RETRY_INTERVAL)
                        scheduleSend()
                    }
                }
            }
        }
    }

    /**
     * Reads stored events: all of them, or no more than [EVENTS_PER_REQUEST] ones to send.
     */
    internal fun readEvents(all: Boolean): ArrayList<String> {
        val savedEvents = prefs.getString(EVENTS_KEY, null)
        if (savedEvents == null || savedEvents.length == 0) {
            return ArrayList()
        }
        // A limit of 0 means no limit.
        val limit = if (all) 0 else EVENTS_PER_REQUEST
        val matcher = Pattern.compile(EVENTS_DELIMITER, Pattern.CASE_INSENSITIVE).matcher(savedEvents)
        val events = ArrayList<String>(limit)
        var offset = 0
        // With "a:::b:::c" and a limit of 2 this yields [a, b], and with no limit the tail is
        // added as well, giving [a, b, c].
        while (matcher.find() && (events.size < limit || limit == 0)) {
            events.add(savedEvents.subSequence(offset, matcher.start()).toString())
            offset = matcher.end()
        }
        if (limit == 0 && offset > 0) {
            events.add(savedEvents.subSequence(offset, savedEvents.length).toString())
        }
        // Stored text with no delimiter is treated as one event.
        if (savedEvents.length > 0 && events.isEmpty()) {
            events.add(savedEvents)
        }
        return events
    }
}
