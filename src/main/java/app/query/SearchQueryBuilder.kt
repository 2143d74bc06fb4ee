package app.query

import app.misc.QuoteFormatter
import app.misc.ResultFormatter
import java.net.URLDecoder
import java.util.Locale

/**
 * Builds the SQL of the term list search. The text the user typed never goes into the SQL: it is
 * bound as the one `?` of the query, from [buildSearchArgs].
 *
 * Without the full-text module the base database is searched with LIKE (every word must occur in
 * the name). With it the FTS table (the base database attached as `dict`) is matched with one term
 * per word: a plain word becomes its stem as a prefix (`contracts` -> `contract*`), a word with
 * other characters (`o'brien`, `e-mail`) is quoted as a phrase.
 */
object SearchQueryBuilder {
    private const val LIKE_ESCAPE = '\\'

    /** SQL returning `_id, Name, is_favorites, Ext, SmallId`; "" if [filter] has no word. */
    @JvmStatic
    fun buildSearchQuery(langIndex: Int, filter: String, externalFts: Boolean): String {
        val words = words(filter)
        if (words.isEmpty()) return ""
        return if (externalFts) {
            "SELECT d._id, d.Name, d.is_favorites, d.Ext, d.SmallId FROM fts f " +
                "INNER JOIN dict.dictionary d ON d._id = f.docid " +
                "WHERE f.fts MATCH ? AND d.Lang = $langIndex ORDER BY d.Name"
        } else {
            "SELECT _id, Name, is_favorites, Ext, SmallId FROM dictionary WHERE Lang = $langIndex" +
                " AND Name LIKE ? ESCAPE '$LIKE_ESCAPE'".repeat(words.size) + " ORDER BY Name"
        }
    }

    /** The values bound to the `?` of [buildSearchQuery], in order. */
    @JvmStatic
    fun buildSearchArgs(langIndex: Int, filter: String, externalFts: Boolean): Array<Any?> {
        val words = words(filter)
        if (words.isEmpty()) return emptyArray()
        return if (externalFts) {
            arrayOf(matchExpression(langIndex, words.map { it.lowercase(Locale.ROOT) }))
        } else {
            words.map { "%" + escapeLike(it) + "%" }.toTypedArray()
        }
    }

    /** The FTS MATCH text: the words' terms, all of which must match. */
    @JvmStatic
    fun matchExpression(langIndex: Int, words: List<String>): String {
        val stem = ResultFormatter(langIndex)
        return words.joinToString(" ") { word ->
            if (word.all { Character.isLetterOrDigit(it) }) stem(word) else QuoteFormatter.quoter(word)
        }
    }

    /** The words of the typed text, without double quotes. */
    @JvmStatic
    fun words(filter: String): List<String> =
        filter.replace("\"", " ")
            .split(Regex("\\s+"))
            .filter { it.isNotEmpty() }

    private fun escapeLike(word: String): String {
        val sb = StringBuilder()
        for (ch in word) {
            if (ch == '%' || ch == '_' || ch == LIKE_ESCAPE) sb.append(LIKE_ESCAPE)
            sb.append(ch)
        }
        return sb.toString()
    }

    /** Column list for a SELECT: `a, b, c`. */
    @JvmStatic
    fun joinFields(fields: Array<String>): String = fields.joinToString(", ")

    /** The parameters of a query string (`a=1&b=x%20y`), decoded; a later repeat wins. */
    @JvmStatic
    fun parseQuery(query: String?): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        if (query.isNullOrEmpty()) return params
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val eq = pair.indexOf('=')
            val key = if (eq >= 0) pair.substring(0, eq) else pair
            val value = if (eq >= 0) pair.substring(eq + 1) else ""
            params[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
        return params
    }
}
