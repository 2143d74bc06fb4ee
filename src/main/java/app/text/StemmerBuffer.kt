package app.text

import org.tartarus.snowball.SnowballStemmer

/** A Snowball stemmer seen as a text buffer: put the word in, step, read the stem back. */
class StemmerBuffer(private val stemmer: SnowballStemmer) {
    /** The current text; reading it leaves the stemmer empty, setting it replaces the text. */
    var buffer: StringBuffer
        get() = StringBuffer(stemmer.current)
        set(value) = stemmer.setCurrent(value.toString())

    fun appendText(text: String) = stemmer.setCurrent(stemmer.current + text)

    /** One stemming pass over the current text. */
    fun step(): Boolean = stemmer.stem()
}
