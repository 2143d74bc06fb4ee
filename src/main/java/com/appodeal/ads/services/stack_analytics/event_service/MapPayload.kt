/*
 * Wraps a deserialized event map as an EventPayload for a request batch.
 */
package com.appodeal.ads.services.stack_analytics.event_service

internal class MapPayload(
    val payload: Map<*, *>,
) : EventPayload
