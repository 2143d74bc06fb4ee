/*
 * Parses UTF-8 response bytes into a JSONObject; null bytes give null, and malformed text throws.
 */
package com.appodeal.consent.internal

import org.json.JSONObject

object BytesToJsonConverter
    : (ByteArray?) -> JSONObject? {

    override fun invoke(bytes: ByteArray?): JSONObject? {
        return bytes?.let { JSONObject(String(it)) }
    }

}
