package com.sylerel.medical.app.data.models

import androidx.annotation.Keep

/**
 * A remotely configured text: its name and one value per language (parsed by Gson).
 */
@Keep
class RemoteString(
    val name: String = "",
    val localizeStrings: List<LocalizedValue>? = null,
) {
    @Keep
    class LocalizedValue(
        val lang: String = "",
        val value: String = "",
    )
}
