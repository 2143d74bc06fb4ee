/*
 * Gson type adapter that turns CrossPromoSettings into a flat five-field JSON object and back.
 * Writing stores both colors as eight-digit hex strings, and the other three fields as plain JSON
 * values. Reading parses those strings with Color.parseColor, so written output reads back to the
 * same values. Reading starts from a default CrossPromoSettings and overwrites only the keys it
 * finds, so missing keys keep their defaults and unknown keys are skipped.
 */
package com.sylerel.medical.app.ads.models

import android.graphics.Color
import androidx.annotation.Keep
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

@Keep
class CrossPromoSettingsAdapter : TypeAdapter<CrossPromoSettings>() {
    @Throws(IOException::class)
    override fun write(writer: JsonWriter, settings: CrossPromoSettings) {
        writer.beginObject()

        // Writing backgroundColor
        writer.name("backgroundColor")
        // Android color ints are ARGB; opaque 0xFF336699 (a negative Int) formats as "#FF336699",
        // and %08X pads so a zero alpha still gives eight digits.
        val backgroundColorHex = String.format("#%08X", settings.backgroundColor)
        writer.value(backgroundColorHex)

        // Writing textColor
        writer.name("textColor")
        val textColorHex = String.format("#%08X", settings.textColor)
        writer.value(textColorHex)

        // Writing showTimeout
        writer.name("showTimeout")
        writer.value(settings.showTimeout)

        // Writing showLinksInDetailView
        writer.name("showLinksInDetailView")
        writer.value(settings.showLinksInDetailView)

        // Writing crossPromoBannerInterval
        writer.name("crossPromoBannerInterval")
        writer.value(settings.crossPromoBannerInterval)

        writer.endObject()
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): CrossPromoSettings {
        val settings = CrossPromoSettings()

        reader.beginObject()
        var fieldName: String? = null

        while (reader.hasNext()) {

            val token = reader.peek()

            if (token == JsonToken.NAME) {
                fieldName = reader.nextName()
            }

            if (fieldName != null) {
                // A malformed color string makes parseColor throw IllegalArgumentException, and a
                // mismatched token makes nextInt or nextBoolean throw; either error propagates out
                // of read.
                when (fieldName) {
                    "backgroundColor" -> settings.backgroundColor = Color.parseColor(reader.nextString())
                    "textColor" -> settings.textColor = Color.parseColor(reader.nextString())
                    "showTimeout" -> settings.showTimeout = reader.nextInt()
                    "showLinksInDetailView" -> settings.showLinksInDetailView = reader.nextBoolean()
                    "crossPromoBannerInterval" -> settings.crossPromoBannerInterval = reader.nextInt()
                    else -> reader.skipValue()
                }
            } else {
                // Reached only if a value comes before any name, which a well-formed object never
                // produces.
                reader.skipValue()
            }
        }
        reader.endObject()

        return settings
    }
}
