/*
 * Gson model for a link, marked @Keep, whose only constructor copies every field from another
 * Link. PRIORITY gives each level a numeric weight.
 */
package com.sylerel.medical.app.data.models

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class Link(lnk: Link) {
    enum class PRIORITY {
        HIGH, MEDIUM, LOW;

        /**
         * Weights rise from LOW 1 to HIGH 3, the reverse of declaration order, so ordinal cannot
         * stand in for weight.
         */
        val weight: Int
            get() = when (this) {
                LOW -> 1
                MEDIUM -> 2
                HIGH -> 3
            }
    }

    @Expose
    @SerializedName("applicationId")
    var applicationId: String = ""

    @Expose
    @SerializedName("definition")
    var definition: String = ""

    @Expose
    @SerializedName("url")
    var url: String = ""

    @Expose
    @SerializedName("language")
    var language: String = "en"

    @Expose
    @SerializedName("priority")
    var priority: PRIORITY = PRIORITY.LOW

    @Expose
    @SerializedName("id")
    var id: Int = 0

    /**
     * Property initializers run before this block, so the defaults above are always overwritten by
     * the source's values.
     */
    init {
        id = lnk.id
        applicationId = lnk.applicationId
        definition = lnk.definition
        url = lnk.url
        language = lnk.language
        priority = lnk.priority
    }
}
