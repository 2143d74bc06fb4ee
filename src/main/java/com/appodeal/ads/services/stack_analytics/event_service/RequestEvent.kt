/*
 * Pairs a row id, used for deletion after sending, with its payload.
 */
package com.appodeal.ads.services.stack_analytics.event_service

internal data class RequestEvent(
    val eventId: Long,
    val payload: MapPayload,
)
