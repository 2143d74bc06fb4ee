/*
 * Picks the Snowball stemmer for a language code and wraps it in a StemmerBuffer that is built
 * once per instance; passes is fixed at 1.
 */
package app.misc

import app.text.StemmerBuffer
import org.tartarus.snowball.SnowballStemmer
import org.tartarus.snowball.ext.englishStemmer
import org.tartarus.snowball.ext.frenchStemmer
import org.tartarus.snowball.ext.germanStemmer
import org.tartarus.snowball.ext.italianStemmer
import org.tartarus.snowball.ext.norwegianStemmer
import org.tartarus.snowball.ext.portugueseStemmer
import org.tartarus.snowball.ext.russianStemmer
import org.tartarus.snowball.ext.spanishStemmer
import org.tartarus.snowball.ext.swedishStemmer
import org.tartarus.snowball.ext.turkishStemmer

/**
 * The stemmer of one language for ResultFormatter: [builder] is its StemmerBuffer, [passes] the
 * number of stemming passes. [code] names the Snowball algorithm.
 */
class StemmerSpec(code: Int) {
    val passes: Int = 1
    /**
     * Properties initialize in declaration order, so stemmerFor runs during construction. An
     * unsupported code makes the constructor throw IllegalArgumentException: code 6 fails, while
     * code 5 gives the English stemmer.
     */
    val builder: StemmerBuffer = StemmerBuffer(stemmerFor(code))

    /**
     * Only the ten codes listed map to a stemmer; there is no fallback language.
     */
    private fun stemmerFor(code: Int): SnowballStemmer = when (code) {
        5 -> englishStemmer()
        7 -> frenchStemmer()
        8 -> germanStemmer()
        13 -> italianStemmer()
        14 -> norwegianStemmer()
        16 -> portugueseStemmer()
        18 -> russianStemmer()
        19 -> spanishStemmer()
        20 -> swedishStemmer()
        21 -> turkishStemmer()
        else -> throw IllegalArgumentException("No stemmer for code $code")
    }
}
