package text

/** String joining used for log tags, log lines and ad keywords. */
object LogFormatter {
    @JvmStatic
    fun format(a: String, b: String): String = a + b

    @JvmStatic
    fun concat(a: String, b: Any?): String = StringBuilder().append(a).append(b).toString()

    /** Joins [first] and [rest] with [separator]; an empty [rest] gives [first] alone. */
    @JvmStatic
    fun formatKeywords(first: String, separator: String, rest: String?): String =
        if (rest.isNullOrEmpty()) first else first + separator + rest
}
