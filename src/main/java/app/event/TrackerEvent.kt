package app.event

import org.json.JSONObject

/**
 * One stored analytics event (a row of tracker_event).
 */
class TrackerEvent(
    val id: String,
    val timestamp: Long,
    val context: String,
    val name: String,
    val dimensions: JSONObject,
    val metrics: JSONObject,
)
