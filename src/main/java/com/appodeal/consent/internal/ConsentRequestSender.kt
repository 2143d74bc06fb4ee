/*
 * Posts a consent request and parses the JSON reply. The body starts from the request data's JSON,
 * adds the advertising profile and payload fields, and is then serialized to bytes.
 */
package com.appodeal.consent.internal

import com.appodeal.ads.modules.common.internal.ext.asFailure
import com.appodeal.ads.modules.common.internal.ext.jsonObject
import com.appodeal.ads.modules.libs.network.HttpClient
import com.appodeal.ads.modules.libs.network.HttpError
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

internal object ConsentRequestSender {

    val method = HttpClient.Method.POST
    val zip = HttpClient.Zip

    /**
     * If the request takes longer than 20 seconds, this returns a failure holding
     * HttpError.TimeoutError instead of throwing.
     */
    suspend fun send(
        data: ConsentRequestData,
        url: String
    ): Result<JSONObject?> = withTimeoutOrNull(20_000) {
        zip.enqueue(
            method = method,
            url = url,
            body = JSONObject(data.json)
                .jsonObject {
                    data.advertisingProfile(this)
                    data.payload.value(this)
                }
                .toString().toByteArray(),
            converter = BytesToJsonConverter
        )
    } ?: HttpError.TimeoutError.asFailure()

}
