package com.appodeal.ads.services.sentry_analytics.mds

import com.appodeal.ads.segments.SegmentsSender

/**
 * Request to send sentry events to backend.
 */
internal class SendEventsRequest(
    /**
     * Sender to send request via.
     */
    private val segmentsSender: SegmentsSender,
    /**
     * URL to perform request to.
     */
    private val path: String,
    /**
     * Collection of sentry events to send.
     */
    private val events: List<String>
) {
    fun run(): Result<List<String>> {
        val request = with(segmentsSender) {
            // The body is the text from dataBinder, encoded as UTF-8.
            val body = dataBinder(events).toString().toByteArray(Charsets.UTF_8)
            // On success the sent events themselves are returned.
            client.enqueue(method, path, body, { events })
        }
        // A null success value becomes an empty list, so callers never receive null.
        return request.map { it ?: emptyList() }
    }
}
