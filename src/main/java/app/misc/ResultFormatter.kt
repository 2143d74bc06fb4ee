package app.misc

import text.LogFormatter
import app.text.StemmerBuffer

/**
 * Kinds not listed skip the builder step and only go through LogFormatter.format with "*".
 */
class ResultFormatter(
    private val kind: Int
): (String) -> String {
    override operator fun invoke(result: String): String {
        var r = result

        val cLineWrapper = when (kind) {
            1 -> StemmerSpec(4*4+2)
            2 -> StemmerSpec(5)
            3 -> StemmerSpec(4*2)
            4 -> StemmerSpec(4*4)
            5 -> StemmerSpec(4+3)
            6 -> StemmerSpec(4*3+1)
            7 -> StemmerSpec(4*4+3)
            10-> StemmerSpec(4*5)
            13-> StemmerSpec(4*5+1)
            14-> StemmerSpec(4*3+2)
            else -> null
        }
        cLineWrapper?.let { clw ->
            (clw.b as StemmerBuffer).appendText(r)
            // After appending the input, the builder is stepped clw.a times.
            for (i in 0 until clw.a) {
                (clw.b as StemmerBuffer).step()
            }
            val builder = clw.b as StemmerBuffer
            r = builder.buffer.toString()
            // Clearing the buffer keeps this result out of later use of the same builder.
            builder.buffer = StringBuffer()
        }
        r = LogFormatter.format(r, "*")
        return r
    }
}
