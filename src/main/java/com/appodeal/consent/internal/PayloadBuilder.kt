/*
 * Builds consent request JSON and forwards verbose log events to analytics, with an integer mode
 * choosing the behaviour. In mode 1 the top-level body is written, and a second PayloadBuilder in
 * mode 0 is nested with the same source, data and extra to fill the device object. A mode 1
 * builder therefore needs an AdvertisingProfile source and a Pair extra, just as mode 0 does. The
 * log mode instead expects stack analytics options, application data and an event reporter.
 */
package com.appodeal.consent.internal

import com.appodeal.ads.modules.common.internal.data.ApplicationData
import com.appodeal.ads.modules.common.internal.ext.JsonObjectBuilder
import com.appodeal.ads.modules.common.internal.ext.jsonObject
import com.appodeal.ads.modules.common.internal.log.InternalLogEvent
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.JsonPayloadLambda
import com.appodeal.ads.services.stack_analytics.event_service.EventReporter
import com.appodeal.ads.services.stack_analytics.event_service.MapPayload
import com.appodeal.ads.services.stack_analytics.event_service.StoreEventAction
import com.appodeal.advertising.AdvertisingInfo
import logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// mode 0 fills the "device" object, mode 1 the request body, any other mode reports a log event
internal class PayloadBuilder(
    private val source: Any,
    private val mode: Int,
    private val data: Any,
    private val extra: Any
) : (Any) -> Unit {

    override fun invoke(argument: Any) {
        // Each mode casts argument, source, data and extra to different types, so a mismatched argument
        // throws ClassCastException.
        when (mode) {
            0 -> {
                val builder = argument as JsonObjectBuilder
                val profile = source as AdvertisingInfo.AdvertisingProfile
                val req = data as ConsentRequestData
                // The pair's element types are unchecked, and its first and second values become
                // width and height as they stand.
                val sizePair = extra as Pair<*, *>
                builder.hasValue("id", profile.id)
                builder.hasValue("advertisingTracking", profile.isLimitAdTrackingEnabled)
                builder.hasValue("type", req.type)
                builder.hasValue("locale", req.locale)
                builder.hasValue("width", sizePair.first)
                builder.hasValue("height", sizePair.second)
                builder.hasValue("hwv", req.hwv)
                builder.hasValue("make", req.make)
                builder.hasValue("os", req.os)
                builder.hasValue("osv", req.osv)
            }
            1 -> {
                val builder = argument as JsonObjectBuilder
                val req = data as ConsentRequestData
                builder.hasObject("app", jsonObject(JsonPayloadLambda(req, 5)))
                // The nested builder reuses this builder's fields, so a device object exists only
                // when they also satisfy the mode 0 casts.
                builder.hasObject("device", jsonObject(PayloadBuilder(source, 0, data, extra)))
                builder.hasObject("consent", req.consent.toJson())
                // A sdkVersion value that is not a String throws ClassCastException here.
                builder.hasValue("sdk_ver", req.sdkVersion.value as String)
                builder.hasValue("ver", req.version)
            }
            else -> {
                val event = argument as InternalLogEvent
                val config = source as ServiceOptions.StackAnalytics
                // The comparison is exact and case-sensitive, so any other level drops the event
                // without a report, and data and extra are never cast.
                if (config.reportLogLevel == "verbose") {
                    val appData = data as ApplicationData
                    val reporter = extra as EventReporter
                    // The timestamp records when the event is reported, not when it happened,
                    // formatted in the device's default locale.
                    val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
                    // The event's own session values take priority: the session id falls back to
                    // the application data and then to an empty string, and uptime falls back to
                    // the application data.
                    val map = mapOf(
                        "key" to event.key,
                        "event" to event.event,
                        "message" to (event.message ?: ""),
                        "session_uuid" to (event.sessionUuid ?: appData.sessionUuid ?: ""),
                        "session_uptime_m" to (event.sessionUptimeMono ?: appData.uptimeMono),
                        "log_level" to event.logLevel,
                        "timestamp" to timestamp
                    )
                    AppLogger.log("Event", "add")
                    // The store action carries this same reporter together with the map payload
                    // and is sent asynchronously.
                    reporter.reportAsync(StoreEventAction(reporter, MapPayload(map), null))
                }
            }
        }
    }
}
