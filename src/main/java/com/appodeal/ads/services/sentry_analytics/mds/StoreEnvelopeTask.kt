package com.appodeal.ads.services.sentry_analytics.mds

import io.sentry.f0_2
import io.sentry.h2_2
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter

/**
 * Task which stores data from sentry envelope to Shared Preferences.
 */
internal class StoreEnvelopeTask(
    private val store: SentryMdsSender,
    private val envelope: f0_2,
    private val hint: h2_2
) {
    fun run() {
        // The writer is closed before the bytes are read, so its buffered output is flushed into
        // the stream.
        val envelopeText = ByteArrayOutputStream().use { stream ->
            BufferedWriter(OutputStreamWriter(stream, Charsets.UTF_8)).use { writer ->
                envelope.o(hint, writer)
            }
            String(stream.toByteArray(), Charsets.UTF_8)
        }

        // Once ten or more events are stored, the oldest ten of them are dropped.
        val currentEvents = store.readEvents(true)
        // With 12 stored, the first ten are dropped and the new event makes three.
        if (currentEvents.size >= 10) {
            currentEvents.subList(0, 10).clear()
        }
        // The new event goes last, so the oldest are always at the front.
        currentEvents.add(envelopeText)
        store.prefs.edit().putString(EVENTS_KEY, currentEvents.joinToString(EVENTS_DELIMITER)).commit()
    }
}
