/*
 * Queues one payload: while no database is open, it is appended to the in-memory list under a lock
 * on eventStore; otherwise it is passed to insertEvent after run().
 */
package com.appodeal.ads.services.stack_analytics.event_service

internal class StoreEventAction(
    private val service: EventReporter,
    private val payload: EventPayload,
) {
    fun invoke() = with(service.eventStore) {
        if (!isDatabaseOpen()) {
            synchronized(this) {
                @Suppress("UNCHECKED_CAST")
                (config as ArrayList<EventPayload>).add(payload)
            }
        } else {
            run()
            insertEvent(payload)
        }
    }
}
