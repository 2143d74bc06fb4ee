/*
 * Waits delayMillis, then sets flushPending, so the reporter's next check may send a batch below
 * batchSize.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import kotlinx.coroutines.delay
import logging.AppLogger

internal class ReportDelayAction(private val service: EventReporter) {

    suspend operator fun invoke() {
        delay(service.delayMillis)
        AppLogger.log("Event", "report runnable")
        service.flushPending.compareAndSet(false, true)
    }
}
