package app.svg

/**
 * An SVG length as written in the document, e.g. "100%" or "24px".
 */
class SvgLength private constructor(val value: String) {
    companion object {
        @JvmStatic
        fun parse(text: String): SvgLength = SvgLength(text.trim())
    }
}
