/*
 * Turns stored event strings into a JSON array, dropping any string that does not parse as a JSON
 * object.
 */
package com.appodeal.ads.services.sentry_analytics.mds

import com.appodeal.ads.modules.common.internal.ext.jsonArray
import org.json.JSONArray
import org.json.JSONObject

internal object EventsJsonArrayMapper : (List<String>) -> JSONArray {
    override fun invoke(data: List<String>) = jsonArray {
        val jsonObjects = data.mapNotNull { jsonString ->
            try {
                JSONObject(jsonString)
            } catch (e: Exception) {
                // A malformed event is skipped rather than failing the whole batch.
                null
            }
        }
        putValues(jsonObjects)
    }
}
